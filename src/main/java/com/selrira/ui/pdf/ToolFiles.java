package com.selrira.ui.pdf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.selrira.ui.StringResources;
import com.selrira.ui.errorhandler.ErrorDialogBuilder;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.ui.wrappers.messages.AttachmentMessageWrapper;
import com.pdftron.filters.FilterWriter;
import com.pdftron.filters.MemoryFilter;
import com.pdftron.pdf.Convert;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.sdf.SDFDoc;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;


/** In this class are collected all the methods regarding to the files and files access */

public class ToolFiles {

  /**
   * 8192000 bytes is 8000 × 1024. A read fails only when the bytes read so far exceed this value,
   * so a file of exactly this size is accepted.
   */
  public static final int readFileSizeLimit = 8192000; // limit of the file size to read
  private static final String TAG = "ToolFiles";
  /**
   * Shared by all calls and reset only by saveFile, so suffix numbers start at (1) for each save.
   */
  private static int counter; // It counts the name collisions found in createUniqueFileName()
                              // It is used to attach at the end of filename the number of the appearance.

  /** @param imageFile The bytes of the image
   * @param context The context
   * @return The byte array of the pdf */
  public static byte[] convertImageToPdf(final byte[] imageFile, final Context context) {
    // Returns null on any failure. The error is only logged, so callers must check for null.
    byte[] pdfBytes = null;
    try {
      MemoryFilter imageAsInputStream = new MemoryFilter(imageFile.length, false);
      FilterWriter imageWriter = new FilterWriter(imageAsInputStream);
      // write request image into output stream convert it to pdf, and return the pdf as an input stream
      imageWriter.writeBuffer(imageFile);
      imageAsInputStream.setAsInputFilter();

      PDFDoc pdfDoc = new PDFDoc();
      try {
        Convert.streamingPdfConversion(pdfDoc, imageAsInputStream, null).convert();

        // REMOVE_UNUSED drops objects that nothing references when saving.
        pdfBytes = pdfDoc.save(SDFDoc.SaveMode.REMOVE_UNUSED, null);
      } finally {
        pdfDoc.close();
      }

      String info = "Size of the original image file : " + Formatter.formatFileSize(context, imageFile.length)
              + "\nSize of the created pdf file : " + Formatter.formatFileSize(context, pdfBytes.length);
      LoggerExtKt.logDebug("convertImageToPdf", info, "convertImageToPdf", TAG);
    } catch (Exception e) {
      LoggerExtKt.logError("convertImageToPdf", "Failed to create the pdf file. Exception = " +
              e.getMessage(), "convertImageToPdf", TAG);
    }
    return pdfBytes;
  }

  /**
   * A 200 by 200 bitmap filled blue, with a one-pixel yellow vertical line at column 100.
   */
  public static Bitmap createDemoBitmap200X200() {

    final int width = 200;
    final int height = 200;

    final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Paint paint2 = new Paint();
    Paint paint3 = new Paint();

    paint2.setStyle(Paint.Style.FILL);
    paint2.setColor(Color.BLUE);
    paint3.setStyle(Paint.Style.FILL);
    paint3.setColor(Color.YELLOW);

    Canvas canvas = new Canvas(bitmap);

    for (int x = 0; x < width; x++) {
      for (int y = 0; y < height; y++) {
        canvas.drawPoint(x, y, paint2);

      }
    }
    for (int y = 0; y < height; y++) {

      canvas.drawPoint(width / 2, y, paint3);

    }

    return bitmap;
  }

  /** It checks if file already exists, and if yes it calculates a new filename.
   * The new filename is constructed with the old filename plus a number in brackets,
   * for the first attachment with the same name 1, for the second 2, for the third 3 and so on.
   * @param filePath i.e /storage/emulated/0/Download/hello.pdf
   * @return the new unique filename */
  private static String createUniqueFileName(String filePath) {
    // The name is split on every dot, and only the last part becomes the extension. For example,
    // if "/x/a.tar.gz" exists, the result is "/x/a.tar(1).gz", then "/x/a.tar(2).gz".
    String[] nameParts = filePath.split("\\.");
    String extension = nameParts.length > 1 ? "." + nameParts[nameParts.length - 1] : "";

    String newFilename = nameParts.length > 1 ? "" : filePath;
    for (int i = 0; i <= nameParts.length - 2; i++) {
      if (i > 0)
        newFilename = newFilename.concat(".");
      newFilename = newFilename.concat(nameParts[i]);
    }

    File check = new File(filePath);
    // Stops at the first name that does not exist yet.
    while (check.exists()) {
      counter++;
      filePath = newFilename + "(" + counter + ")" + extension;
      check = new File(filePath);
      LoggerExtKt.logDebug("createUniqueFileName", "New filename : " + filePath, "createUniqueFileName", TAG);
    }
    return filePath;
  }

  public static void deleteInternalSavedFileTimer(final Context context, final File dir, final Uri contentUri, final long timeInMillisecons)
  {
    LoggerExtKt.logTrace("deleteInternalSavedFileTimer", "enter deleteInternalSavedFileTimer with a timer of: (" + timeInMillisecons + ") milliseconeds",
            "deleteInternalSavedFileTimer", TAG);
    // The no-argument Handler binds to the calling thread's Looper, so this must be called from a
    // thread that has one, such as the main thread.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        LoggerExtKt.logDebug(this, "deleteInternalSavedFileTimer executed after: (" + timeInMillisecons + ") milliseconeds",
                "run", TAG);
        // The read grant is revoked before deletion. deleteRecursive removes the given file, or a
        // directory with everything in it.
        context.revokeUriPermission(contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        deleteRecursive(dir);
      }

    }, timeInMillisecons);
  }

  /**
   * Children are deleted before their directory because File.delete fails on a non-empty
   * directory. Failed deletes are ignored, and exceptions are only logged.
   */
  public static void deleteRecursive(File fileOrDirectory)
  {
    try {
      if (fileOrDirectory.isDirectory())
        for (File child : fileOrDirectory.listFiles())
          deleteRecursive(child);

      fileOrDirectory.delete();
    }
    catch (Exception e) {
      LoggerExtKt.logError("deleteRecursive", "deleteRecursive failed because: (" + e.getMessage() + ")", "deleteRecursive", TAG);
    }
  }

  public static void exportFile(final Context context, final AttachmentMessageWrapper attachmentMessage) throws IOException {
    exportFile(context, attachmentMessage.getAttachmentData(), attachmentMessage.getFilePath());
  }

  public static void exportFile(final Context context, final byte[] attachment, final String defaultFilename) throws IOException {
    LoggerExtKt.logTrace("exportFile", "Called", "exportFile", TAG);

    // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority
    // covers the sharefiles directory.
    String providerAuthority = context.getPackageName() + ".ksfileprovider";
    File outputPath = new File(context.getFilesDir(), "sharefiles");
    String filePath = defaultFilename;

    String[] nameParts = filePath.split("\\.");
    String expectedExtension = nameParts[nameParts.length - 1];
    String mimeTypeExport = MimeTypeMap.getSingleton().getMimeTypeFromExtension(expectedExtension);

    if (mimeTypeExport == null) {
        mimeTypeExport = "*/*";
    }

    if (expectedExtension == null || expectedExtension.equalsIgnoreCase("")) {
      LoggerExtKt.logError("exportFile", "expectedExtentions was null or empty", "exportFile", TAG);
      return;
    }

    // The name can contain separators or "..". The canonical check rejects any file that resolves
    // outside sharefiles.
    File outputFile = new File(outputPath, filePath);

    if (!isInsideDirectory(outputPath, outputFile)) {
      LoggerExtKt.logError("exportFile", "file for exporting is not located in the export directory", "exportFile", TAG);
      return;
    }

    // The result of mkdirs is not used; the exists check below decides instead.
    outputPath.mkdirs();
    if (!outputPath.exists()) {
      LoggerExtKt.logError("exportFile", "filePath for exporting file does not exist", "exportFile", TAG);
      return;
    }

    if (!outputFile.exists()) {
        outputFile.createNewFile();
    }

    if (!outputFile.exists()) {
        LoggerExtKt.logError("exportFile", "file for exporting file does not exist after trying to create one", "exportFile", TAG);
      return;
    }

    // This truncates any existing file of the same name. Write errors are logged, and an
    // incomplete file is not shared.
    writeByteToFile(attachment, outputFile);

    if (attachment == null || outputFile.length() != attachment.length) {
      LoggerExtKt.logError("exportFile", "file for exporting was not written completely", "exportFile", TAG);
      return;
    }

    Uri contentUri = FileProvider.getUriForFile(context, providerAuthority, outputFile);
    exportSendIntent(context, contentUri, mimeTypeExport);

    // The receiving app has 60000 ms, or one minute, to read the file. After that the grant is
    // revoked and the file is deleted.
    deleteInternalSavedFileTimer(context, outputFile, contentUri, 60000L);
  }

  /**
   * Starts the share from the application context, which requires FLAG_ACTIVITY_NEW_TASK. The
   * failure dialog casts context to Activity, so a non-Activity context makes the error path throw
   * ClassCastException.
   */
  public static void exportSendIntent(Context context, Uri contentUri, String mimeTypeExport)
  {

    try {

      if (contentUri != null && context != null) {

        LoggerExtKt.logError("exportSendIntent", "enter exportDocument Filename: " + contentUri.getPath() + " mimeType: (" + mimeTypeExport + ")",
                "exportSendIntent", TAG);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(mimeTypeExport);
        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Export file");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Export file...");
        // The read grant lets the receiving app open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        context.getApplicationContext().startActivity(shareIntent);

      } else {
        LoggerExtKt.logError("exportSendIntent", "Error exporting the files", "exportSendIntent", TAG);
      }
    } catch (Exception e) {
      LoggerExtKt.logError("exportSendIntent", "Error exporting the files" + e.getMessage(), "exportSendIntent", TAG);

      if (context != null) {
        final ErrorDialogBuilder exportFilesFailed = new ErrorDialogBuilder((Activity) context);
        exportFilesFailed.setMessageRes(StringResources.ks_export_files_failed);
        exportFilesFailed.setTitleRes(StringResources.ks_export_file_failed_warning);

        exportFilesFailed.show();
      }
    }
  }

  /**
   * Returns the byte[] from the given {@link Uri}. The byte[] is read from the local file system.
   *
   * @param context
   *            with which the system will be accessed.
   * @param uri
   *            of the file, must not be null.
   * @return the read byte array
   * @throws NoSuchFieldException
   *             if given uri is null
   * @throws FileSizeNotSupportedException
   *             if the size of the given file exceeds its upper limit
   */
  public static byte[] readFileStreamFromUriToByteArray(final Context context, final Uri uri)
          throws NoSuchFieldException, FileSizeNotSupportedException, IOException {

      // Callers can get NoSuchFieldException, FileNotFoundException from openInputStream, or
      // FileSizeNotSupportedException. A null content resolver or a null stream gives null instead
      // of an exception.
      byte[] fileBytes = null;
      if (context == null) {
        throw new NoSuchFieldException("context must not be null");
      } else if (uri == null) {
        throw new NoSuchFieldException("given uri is null");
      }

      LoggerExtKt.logDebug("readFileStreamFromUriToByteArray", "The given file   (" + uri +
              " - " + uri.getPath() + " - " + uri.toString() + ") ", "readFileStreamFromUriToByteArray", TAG);

      ContentResolver contentResolver = context.getContentResolver();
      if (null == contentResolver) {
          LoggerExtKt.logError("readFileStreamFromUriToByteArray", "Could not retrieve content resolver, aborting",
                    "readFileStreamFromUriToByteArray", TAG);
        return fileBytes;
      }

      InputStream inputStream = contentResolver.openInputStream(uri);
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

      if (null != inputStream) {
        int bytesRead;
        byte[] buffer = new byte[1024];

        try {

          while ((bytesRead = inputStream.read(buffer)) != -1) {

            byteArrayOutputStream.write(buffer, 0, bytesRead);

            // Checked after each chunk of up to 1024 bytes. For example, 8192000 bytes passes and
            // 8192001 throws.
            if (byteArrayOutputStream.size() > readFileSizeLimit) {
              LoggerExtKt.logDebug("readFileStreamFromUriToByteArray", "The given file exceeds the"
                      + " maximum supported file size, read (" + byteArrayOutputStream.size() + ") maximum supported: " + "(" + readFileSizeLimit + ")", "readFileStreamFromUriToByteArray", TAG);
              throw new FileSizeNotSupportedException("The given file exceeds the maximum supported file size, file size was (" + byteArrayOutputStream.size() + ") maximum supported: (" + readFileSizeLimit + ")");
            }
          }
        } finally {
          // Both streams are closed on normal exit and when the limit is exceeded. Close errors
          // are only logged.
          try {
            inputStream.close();
          } catch (IOException e) {
            LoggerExtKt.logError("readFileStreamFromUriToByteArray", "readFileStreamFromUriToByteArray failed. exception = " + e.getMessage(), "readFileStreamFromUriToByteArray", TAG);
          }

          try {
            byteArrayOutputStream.close();
          } catch (IOException exception) {
            LoggerExtKt.logError("readFileStreamFromUriToByteArray","Could not close byte array output stream. " + exception.getMessage(),
                    "readFileStreamFromUriToByteArray", TAG);
          }
        }

        // Closing a ByteArrayOutputStream has no effect, so its contents are still readable here.
        fileBytes = byteArrayOutputStream.toByteArray();
      } else {
        LoggerExtKt.logError("readFileStreamFromUriToByteArray", "Could not retrieve the input stream, aborting", "readFileStreamFromUriToByteArray", TAG);
      }
    return fileBytes;
  }

    /**
     * Returns the byte[] from the given {@link File}. The byte[] is read from the local file system.
     *
     * @param file
     *            of the file, must not be null.
     * @return the read byte array
     * @throws NoSuchFieldException
     *             if given file is null
     * @throws FileSizeNotSupportedException
     *             if the size of the given file exceeds its upper limit
     * @throws IOException
     *             if a IOException occurred
     */
    public static byte[] readFileStreamToByteArray(final File file) throws FileSizeNotSupportedException, IOException, NoSuchFieldException {

        InputStream inputStream = null;

        if (file == null) {
            throw new NoSuchFieldException("given file is null");
        }

        // If opening fails, the exception is thrown before the try block, so there is nothing to
        // close.
        inputStream = new FileInputStream(file);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        int bytesRead;
        byte[] buffer = new byte[1024];

        try {

            while ((bytesRead = inputStream.read(buffer)) != -1) {

                byteArrayOutputStream.write(buffer, 0, bytesRead);

                if (byteArrayOutputStream.size() > readFileSizeLimit) {
                    Log.e(TAG, "readFileStreamToByteArray: The given file exceeds the"
                            + " maximum supported file size, read (" + byteArrayOutputStream.size() + ") maximum supported: "
                            + "(" + readFileSizeLimit + ")");
                    throw new FileSizeNotSupportedException("The given file exceeds the maximum supported file size, file size was ("
                            + byteArrayOutputStream.size() + ") maximum supported: (" + readFileSizeLimit + ")");
                }
            }
        } finally {

            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "readFileStreamToByteArray: readFileStreamToByteArray failed.");
            }

            try {
                byteArrayOutputStream.close();
            } catch (IOException exception) {
                Log.e(TAG, "readFileStreamToByteArray: Could not close byte array output stream.");
            }
        }

        return byteArrayOutputStream.toByteArray();
    }

    //Only saves the file to the download directory
    public static void saveFile(final Context appContext, final AttachmentMessageWrapper ksUiAttachmentMessage) throws IOException {

        LoggerExtKt.logDebug("saveFile", "Saving file", "saveFile", TAG);
        // Makes the collision suffix start at (1) for this save.
        counter = 0;

        if (ksUiAttachmentMessage == null) {
            LoggerExtKt.logError("saveFile", "ksUiAttachmentMessage is null", "saveFile", TAG);
            return;
        }

        if (ksUiAttachmentMessage.getAttachmentData() == null) {
            LoggerExtKt.logError("saveFile", "ksUiAttachmentMessage attachment data is null", "saveFile", TAG);
            return;
        }

        if (appContext == null) {
            LoggerExtKt.logError("saveFile", "Context is null", "saveFile", TAG);
            return;
        }

        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // The attachment path can contain separators, so the containment check below runs on the
        // final unique name.
        String filename = downloadDir.getAbsolutePath() + File.separator + ksUiAttachmentMessage.getFilePath();
        LoggerExtKt.logDebug("saveFile", "Filename before : " + filename, "saveFile", TAG);

        String uniqueFilename = createUniqueFileName(filename);
        LoggerExtKt.logDebug("saveFile", "Unique filename : " + uniqueFilename, "saveFile", TAG);

        if (!isInsideDirectory(downloadDir, new File(uniqueFilename))) {
            LoggerExtKt.logError("saveFile", "Filename is not located in the download directory", "saveFile", TAG);
            return;
        }

        // Opening errors propagate as IOException. Write errors are logged and rethrown after
        // finally flushes, syncs to disk and closes, so no media scan runs for them.
        FileOutputStream out = new FileOutputStream(uniqueFilename);

        try {
            out.write(ksUiAttachmentMessage.getAttachmentData());
        } catch (Exception e) {
            LoggerExtKt.logError("saveFile", "Exporting the files failed. Exception = " + e.getMessage(), "saveFile", TAG);
            throw e;
        } finally {
            out.flush();
            out.getFD().sync();
            out.close();
        }

        // Tell the media scanner about the new file so that it is immediately available to the user.
        MediaScannerConnection.scanFile(appContext, new String[] { uniqueFilename }, null, (path, uri) -> {
            LoggerExtKt.logDebug("saveFile", "Media scan completed : " + uniqueFilename, "saveFile", TAG);
        });

        // The string resource must contain one placeholder, which receives the saved path.
        String savedInfo = String.format(appContext.getString(StringResources.ks_attachment_saved), uniqueFilename);
        Toast.makeText(appContext, savedInfo, Toast.LENGTH_SHORT).show();
    }

  private static boolean isInsideDirectory(final File directory, final File file) throws IOException {
    String base = directory.getCanonicalPath();
    // The trailing separator stops a sibling such as "sharefiles2" from matching "sharefiles". The
    // directory itself never counts as inside it.
    if (!base.endsWith(File.separator)) {
      base = base + File.separator;
    }
    // Canonical paths resolve ".." and symbolic links before the comparison.
    return file.getCanonicalPath().startsWith(base);
  }

  /** @param name input Filename
   * @return filename without extension
   */
  public static String stripExtension(String name) {
    if (name == null)
      return null;

    // Cuts at the last dot. For example, "a.tar.gz" gives "a.tar" and ".bashrc" gives "".
    int pos = name.lastIndexOf(".");
    if (pos == -1)
      return name;

    return name.substring(0, pos);
  }

  /**
   * Overwrites any existing file. Failures are logged, not thrown.
   */
  public static void writeByteToFile(final byte[] data, final File writeTo) {
    try {

      BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(writeTo));
      try {
        bos.write(data);

        bos.flush();
      } finally {
        bos.close();
      }
    } catch (Exception e) {
        LoggerExtKt.logError("writeByteToFile", "writeByteToFile failed. " + e.getMessage(), "writeByteToFile", TAG);
    }
  }

  public static class FileDetail {
    public String fileName;
    public long fileSize;
  }

    /**
     * Exception to describe the situation that the size of a file exceeds readFileSizeLimit. <br/>
     * This exception is thrown by readFileStreamToByteArray() and readFileStreamFromUriToByteArray(). <br/>
     */
    public static class FileSizeNotSupportedException extends Exception {

        /**
         * Package-private constructor, so only classes in this package can create this exception.
         */
        FileSizeNotSupportedException(String message) {
            super(message);
        }
    }

}
