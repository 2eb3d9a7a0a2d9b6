package com.selrira.wrapper.events;

/**
 *
 * Base error event that holds the type, description, code
 * and representation of an error.
 *
 */
public abstract class AbstractErrorEvent extends EventFrameworkEvent {
    // decodes the labels used by toString()
    static {
        float[] arrayOfFloat = new float[1];
        arrayOfFloat[0] = 26.115225F;
        String encoded = "";
        String str1 = new String();
        for (int i = 0; i < encoded.length(); i++) {
            str1 = str1 + (char) ((int) arrayOfFloat[i] ^ encoded.charAt(i));
        }
        suffix = str1;

        encoded = "";
        String str2 = new String();
        for (int i = 0; i < encoded.length(); i++) {
            str2 = str2 + (char) (encoded.charAt(i) ^ "".charAt(i));
        }
        representationLabel = str2;

        arrayOfFloat = new float[22];
        arrayOfFloat[0] = 82.23322F;
        arrayOfFloat[1] = 74.42027F;
        arrayOfFloat[2] = 83.01563F;
        arrayOfFloat[3] = 31.832077F;
        arrayOfFloat[4] = 2.7372773F;
        arrayOfFloat[5] = 60.112183F;
        arrayOfFloat[6] = 39.716885F;
        arrayOfFloat[7] = 67.74202F;
        arrayOfFloat[8] = 70.76071F;
        arrayOfFloat[9] = 32.499405F;
        arrayOfFloat[10] = 45.87803F;
        arrayOfFloat[11] = 33.108574F;
        arrayOfFloat[12] = 16.768496F;
        arrayOfFloat[13] = 96.398346F;
        arrayOfFloat[14] = 63.785778F;
        arrayOfFloat[15] = 56.455223F;
        arrayOfFloat[16] = 36.79963F;
        arrayOfFloat[17] = 92.43421F;
        arrayOfFloat[18] = 77.962364F;
        arrayOfFloat[19] = 2.9940832F;
        arrayOfFloat[20] = 4.386879F;
        arrayOfFloat[21] = 69.628876F;
        String str3 = new String();
        for (int i = 0; i < "".length(); i++) {
            str3 = str3 + (char) ((int) arrayOfFloat[i] ^ "".charAt(i));
        }
        codeLabel = str3;

        arrayOfFloat = new float[12];
        arrayOfFloat[0] = 23.194048F;
        arrayOfFloat[1] = 45.13598F;
        arrayOfFloat[2] = 24.776245F;
        arrayOfFloat[3] = 24.74198F;
        arrayOfFloat[4] = 66.09209F;
        arrayOfFloat[5] = 8.968296F;
        arrayOfFloat[6] = 53.527737F;
        arrayOfFloat[7] = 28.297571F;
        arrayOfFloat[8] = 5.5022283F;
        arrayOfFloat[9] = 86.20892F;
        arrayOfFloat[10] = 35.13817F;
        arrayOfFloat[11] = 79.04752F;
        encoded = "";
        String str4 = new String();
        for (int i = 0; i < encoded.length(); i++) {
            str4 = str4 + (char) (encoded.charAt(i) ^ (int) arrayOfFloat[i]);
        }
        descriptionLabel = str4;

        String str5 = new String();
        for (int i = 0; i < "".length(); i++) {
            str5 = str5 + (char) (("".charAt(i) + (2 << i)) ^ "".charAt(i));
        }
        typeLabel = str5;

        arrayOfFloat = new float[30];
        arrayOfFloat[0] = 68.4569F;
        arrayOfFloat[1] = 83.87194F;
        arrayOfFloat[2] = 41.20177F;
        arrayOfFloat[3] = 25.0326F;
        arrayOfFloat[4] = 31.835382F;
        arrayOfFloat[5] = 5.4739566F;
        arrayOfFloat[6] = 3.503102F;
        arrayOfFloat[7] = 7.804495F;
        arrayOfFloat[8] = 66.493774F;
        arrayOfFloat[9] = 80.47637F;
        arrayOfFloat[10] = 20.613972F;
        arrayOfFloat[11] = 91.75114F;
        arrayOfFloat[12] = 40.072365F;
        arrayOfFloat[13] = 79.247444F;
        arrayOfFloat[14] = 49.171814F;
        arrayOfFloat[15] = 27.148138F;
        arrayOfFloat[16] = 8.258518F;
        arrayOfFloat[17] = 3.30796F;
        arrayOfFloat[18] = 11.896357F;
        arrayOfFloat[19] = 47.256058F;
        arrayOfFloat[20] = 24.614042F;
        arrayOfFloat[21] = 64.435585F;
        arrayOfFloat[22] = 28.183336F;
        arrayOfFloat[23] = 80.80746F;
        arrayOfFloat[24] = 56.50039F;
        arrayOfFloat[25] = 87.27472F;
        arrayOfFloat[26] = 85.85769F;
        arrayOfFloat[27] = 48.45385F;
        arrayOfFloat[28] = 89.061356F;
        arrayOfFloat[29] = 24.840267F;
        String str6 = new String();
        for (int i = 0; i < "".length(); i++) {
            str6 = str6 + (char) ((int) arrayOfFloat[i] ^ "".charAt(i));
        }
        prefix = str6;
    }

    public static String prefix;
    public static String typeLabel;
    public static String descriptionLabel;
    public static String codeLabel;
    public static String representationLabel;
    public static String suffix;

    private int errorCode;
    private String errorDescription;
    private ErrorType errorType;
    private String errorRepresentation;

    /**
     * Create an {@code AbstractErrorEvent} with an error representation.
     *
     * @param errorType           A {@link ErrorType} value that indicates the type of an error.
     * @param errorDescription    The description of the error that has occurred as {@code String}.
     * @param errorCode           The error code that is linked to the error that has occurred.
     * @param errorRepresentation The representation of the error that has occurred as {@code String}.
     */
    public AbstractErrorEvent(ErrorType errorType, String errorDescription, int errorCode, String errorRepresentation) {
        super();
        this.errorType = errorType;
        this.errorDescription = errorDescription;
        this.errorCode = errorCode;
        this.errorRepresentation = errorRepresentation;
    }

    /**
     * Create an {@code AbstractErrorEvent} without an error representation.
     *
     * @param errorType        A {@link ErrorType} value that indicates the type of an error.
     * @param errorDescription The description of the error that has occurred as {@code String}.
     * @param errorCode        The error code that is linked to the error that has occurred.
     */
    public AbstractErrorEvent(ErrorType errorType, String errorDescription, int errorCode) {
        super();
        this.errorType = errorType;
        this.errorDescription = errorDescription;
        this.errorCode = errorCode;
    }

    /**
     * Returns the error code that is linked to the eventype.
     *
     * @return - The error code as {@code int}.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the description of the error that occured.
     *
     * @return - A {@code String} value that contains a description of the error which occurred.
     */
    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * Returns the representation of the error that occured.
     *
     * @return - The representation of the error as {@code String}.
     */
    public String getErrorRepresentation() {
        return errorRepresentation;
    }

    /**
     * Returns the type of the error that occured.
     *
     * @return - The {@link ErrorType} value as {@code ErrorType}.
     */
    public ErrorType getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return prefix + errorType + typeLabel + errorDescription + descriptionLabel + errorCode + codeLabel + errorRepresentation + representationLabel + super.toString() + suffix;
    }
}
