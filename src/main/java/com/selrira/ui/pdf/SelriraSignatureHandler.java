package com.selrira.ui.pdf;

import com.selrira.ui.events.KsEventHandlerStack;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.wrapper.EventResultHandler;
import com.selrira.wrapper.events.EventFrameworkEvent;
import com.selrira.wrapper.events.SignDataEvent;
import com.selrira.wrapper.events.SignDataResultEvent;
import com.pdftron.sdf.SignatureHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * SelriraSignatureHandler holds the logic for signing the PDF with the master
 * event framework.
 *
 * <p>Once the appendData is called with data created by PDFNet all data is buffered
 * in a byte array. As soon as the createSignature gets called the data in the buffer
 * will be send to the master and the signature of the returned result is handed back.</p>
 *
 * <p>The data is cached until the createSignature() method is called and is sent to the
 * master once. Calling reset() clears the data and the status of the signature to enable
 * further signature send processes.</p>
 *
 */
public class SelriraSignatureHandler extends SignatureHandler
{
    public interface ErrorListener
    {
        public void errorOccurred(Error error);
    }

    public static enum Error {
        APPEND_FAILED, AWAIT_FAILED
    }

	private SignDataResultEvent result;
	/** data cache for buffering the data to create signature over **/
	private byte[] data;
	/** variable that stores if the request for signature was successful **/
	boolean success = false;

    private ErrorListener errorListener;

	/**
	 * Constructor of SelriraSignatureHandler. Errors while buffering the data or waiting for
	 * the signature are reported to the given listener. Calls to the master take place in
	 * method createSignature by creating and sending a SignDataEvent.
	 */
	public SelriraSignatureHandler(ErrorListener errorListener) {
        if (errorListener == null) {
            throw new NullPointerException("ErrorListener may not be null");
        }
        this.errorListener = errorListener;
	}

	/**
	 * PDFNet may call this several times, and the chunks are joined in call order. The first chunk
	 * is kept as the same array, and each later one produces a new joined array, so 10 then 5
	 * bytes give a 15-byte buffer. A null chunk throws at the log line. If joining fails, the
	 * buffer keeps its earlier contents and APPEND_FAILED is reported.
	 */
	@Override
	public void appendData(final byte[] bytes) {
		LoggerExtKt.logDebug(this, "enter appendData, bytes.length = " + bytes.length, "appendData", "SelriraSignatureHandler");
		if (this.data != null) {
			try {
				this.data = this.byteAppender(this.data, bytes);
			} catch (IOException e) {
                if (errorListener == null) {
                    throw new NullPointerException("Could not report exception(APPEND_FAILED), error listener is null.");
                }
                errorListener.errorOccurred(Error.APPEND_FAILED);
				LoggerExtKt.logError(this,"Append failed. " + e.getMessage(), "appendData", "SelriraSignatureHandler");
			}
		} else {
			this.data = bytes;
		}
	}

    /**
     * Returns a new array holding first followed by second, so 3 and 4 bytes give 7. Neither
     * argument is changed, and a null argument throws.
     */
    public byte[] byteAppender(byte[] first, byte[] second) throws IOException {
            ByteArrayOutputStream outputStream =  new ByteArrayOutputStream();
            outputStream.write(first);
            outputStream.write(second);
            byte combined[] = outputStream.toByteArray( );
            outputStream.close();
            return combined;
    }

	/**
	 * Blocks the calling thread for up to 15 seconds until the master answers. Returns the
	 * signature only when the answer is a SignDataResultEvent carrying both a signature and signed
	 * data, and null otherwise.
	 */
	@Override
	public byte[] createSignature() {
        LoggerExtKt.logDebug(this, "Called", "createSignature", "SelriraSignatureHandler");

        // One count, released once by the result handler whatever the answer was, so a bad answer
        // ends the wait early, or by createSignature when the wait ends without an answer.
        final CountDownLatch LATCH = new CountDownLatch(1);

        SignDataEvent event = new SignDataEvent(data);

        //send event
        KsEventHandlerStack.getInstance().sendEvent(event).then(new EventResultHandler() {
              @Override
              public void handle(EventFrameworkEvent eventParameter) {
                  LoggerExtKt.logDebug(this, "enter returnedEvent","handle","SelriraSignatureHandler");
                  synchronized (LATCH) {
                  // The wait already ended, so this answer belongs to no pending request.
                  if (LATCH.getCount() == 0) return;
                  if (eventParameter == null) {
                      LoggerExtKt.logError(this, "eventParameter was null","handle","SelriraSignatureHandler");
                  }else if(!(eventParameter instanceof SignDataResultEvent)){
                      LoggerExtKt.logError(this, "eventParameter was no instanceof SignDataResultEvent","handle","SelriraSignatureHandler");
                  }else {
                      result = (SignDataResultEvent) eventParameter;
                      if (result.getSignature() == null) {
                          LoggerExtKt.logError(this, "getSignatureByte was null", "handle", "SelriraSignatureHandler");
                      } else if (result.getSignedData() != null) {
                          LoggerExtKt.logDebug(this, "createSignature was successful returned from master", "handle", "SelriraSignatureHandler");
                          // success is cleared only by reset(), so reset must run before the next
                          // signature.
                          success = true;
                      } else {
                          LoggerExtKt.logError(this, "result.getSingedData was null", "handle", "SelriraSignatureHandler");
                      }
                  }
                // Release the waiting createSignature call.
                LATCH.countDown();
                  }
              }
        });

        LoggerExtKt.logDebug(this, "waiting for data receive","createSignature","SelriraSignatureHandler");
        // Wait at most 15 seconds for the master's answer.
        try {
            // The await result is not checked. When the time runs out, success decides the return
            // value just as it does after an answer.
            LATCH.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LoggerExtKt.logError(this, "Waiting for data receive failed. " + e.getMessage(), "createSignature", "SelriraSignatureHandler");
            if (errorListener == null) {
                throw new NullPointerException("Could not report exception(AWAIT_FAILED), error listener is null.");
            }
            errorListener.errorOccurred(Error.AWAIT_FAILED);
        }

        synchronized (LATCH) {
            LATCH.countDown();
        }

        LoggerExtKt.logDebug(this, "completed waiting for data","createSignature","SelriraSignatureHandler");

        if(success) return result.getSignature();
        else return null;
	}

	/**
	 * PDFNet identifies the handler by this name. Adobe.PPKLite is a standard PDF signature filter
	 * name that common readers recognize.
	 */
	@Override
	public String getName() {
        LoggerExtKt.logDebug(this, "Called", "getName", "SelriraSignatureHandler");
		return "Adobe.PPKLite";
	}

	public SignDataResultEvent getResult() {
		return result;
	}

	/**
	 * Clears the buffer and the success flag so the handler can sign again. result is kept, so
	 * getResult still returns the last answer. Always returns true.
	 */
	@Override
	public boolean reset() {
        LoggerExtKt.logDebug(this, "Called", "reset", "SelriraSignatureHandler");
		success = false;
		data = null;
		return true;
	}

	public void setResult(SignDataResultEvent result) {
		this.result = result;
	}
}
