/*
 * Wraps a ButtonModel that must not be null and exposes its state, text, style lookup by id and
 * style presence as choice-button operations.
 */
package com.selrira.ui.wrappers.messages.widgets;

import com.selrira.ui.events.widgets.ButtonModel;

public class ChoiceButtonWrapper {

    private final ButtonModel buttonModel;

    public ChoiceButtonWrapper(ButtonModel buttonModel) {
        // The checked InstantiationException for a null model is caught and rethrown through
        // sneakyThrow. Callers therefore receive it even though the constructor declares no
        // exception.
        try {
            if (buttonModel == null) {
                throw new InstantiationException("buttonModel is null !");
            }

            this.buttonModel = buttonModel;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public ButtonModel.ChoiceButtonState getChoiceButtonState() {
        return this.buttonModel.getState();
    }

    public ButtonModel.ButtonColors findChoiceButton(String id) throws NoSuchFieldException {
        return this.buttonModel.getStyle(id);
    }

    public String getText() {
        return this.buttonModel.getText();
    }

    /**
     * Checked means only that the model reports having a style.
     */
    public boolean isChecked() {
        return this.buttonModel.hasStyle();
    }

    public void setChoiceButtonState(ButtonModel.ChoiceButtonState state) {
        this.buttonModel.setState(state);
    }

    // Rethrows the given exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable leaves unchanged. The
        // RuntimeException return type only lets the caller write throw.
        throw (T) thrown;
    }
}
