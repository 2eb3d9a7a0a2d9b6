/*
 * Captures a handwritten signature on a SurfaceView: touches extend a Path and a parallel list of
 * CustomPath points, while updateMinMax tracks the bounding box of every point. Finished strokes
 * are drawn into an ALPHA_8 bitmap that onDraw paints under the live Path, and that bitmap is
 * recreated whenever the surface changes size. saveHandwriting crops and shrinks the drawing and
 * packs it with the bounds, color and points into a HandwritingContainer. That container is
 * serialized and given to ContactDataRepository before the activity is asked to save and sign. The
 * Paint and Path only exist once surfaceCreated has run, and touch handling relies on them.
 */
package com.selrira.ui.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selrira.ui.data.model.KsUserIdentifier;
import com.selrira.ui.data.repository.ContactDataRepository;
import com.selrira.ui.format.DrawingState;
import com.selrira.ui.screen.document.KsHandwritingActivity;
import com.selrira.ui.utils.extensions.LoggerExtKt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class DrawingView extends SurfaceView {
    private static int qualitOfImage = 30;

    /**
     * Serialized whole by writeObjectToStorage; the fixed serialVersionUID keeps stored bytes
     * readable while fields stay compatible, and the private paths list is written too because
     * CustomPath is Serializable.
     */
    public static class HandwritingContainer implements Serializable {
        static final long serialVersionUID = 5174305079580444558L;
        public byte[] handwritingByte;
        public int minX;
        public int minY;
        public int maxX;
        public int maxY;
        public int color;
        private ArrayList<CustomPath> paths;
    }

    /**
     * Last surface size, reused by clearAll to rebuild the bitmap at the same dimensions.
     */
    private int currentHeight = 0;
    private int currentWidth = 0;

    /**
     * Bounding box of all recorded points; min starts at Float.MAX_VALUE and max at 0 so the first
     * point sets both, and maxX < minX means nothing was recorded.
     */
    private float maxY;
    private float maxX;
    private float minY;
    private float minX;
    private float minimumHanwritingWidth = 10.0f, minimumHanwritingHeight = 10.0f;

    private boolean minSet = false;

    private Path mPath;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Mirrors mPath as plain points so the drawing can be serialized and later rebuilt with
     * drawPath(ArrayList).
     */
    private ArrayList<CustomPath> serializablePath = new ArrayList<CustomPath>();


    private Canvas mCanvas;
    private Bitmap mCanvasBmp;
    private float mStrokeWidth = 14.0f;
    private Paint mPaint;
    private int paintColor = Color.BLACK;


    // Constructors
    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public static byte[] convertBitmapToByte(Bitmap bmp) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, qualitOfImage, stream);
        byte[] byteArray = stream.toByteArray();
        try {
            stream.close();
        } catch (IOException e) {
            LoggerExtKt.logError("convertBitmapToByte", "Could not close byte array output stream. " + e.getMessage(), "convertBitmapToByte", "DrawingView");

        }

        return byteArray;
    }

    public static Bitmap convertByteToBitmap(byte[] array){
        return BitmapFactory.decodeByteArray(array, 0, array.length);
    }

    private void init(Context context, AttributeSet attrs) {
        maxX=0;
        maxY=0;
        minY = Float.MAX_VALUE;
        minX = Float.MAX_VALUE;
        // Overrides the field default of 14, and runs before setup so the Paint built later uses
        // 8.
        setStrokeWidth(8);
        setPaintColor(Color.BLACK);
        if(getBackground()==null) setBackgroundColor(Color.WHITE);

        mSurfaceHolder = getHolder();
        // Placing the surface above the window with a transparent pixel format lets undrawn areas
        // show what lies beneath.
        setZOrderOnTop(true);
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);

        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                setup();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                // ALPHA_8 stores only coverage, so committed strokes take their color from mPaint
                // when onDraw draws the bitmap.
                mCanvasBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);

                currentWidth=width;
                currentHeight=height;

                if(height<0){
                    minY=0;
                }
                if(width<0){
                    minX=0;
                }

                mCanvas = new Canvas(mCanvasBmp);

                // Redraw the existing path onto the new canvas
                if(mPath!=null&&mPaint!=null){
                    mCanvas.drawPath(mPath, mPaint);
                    invalidate();
                }

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
    }

    private void setup () {
        // Setup paint with color and stroke styles
        mPaint = new Paint();
        mPaint.setColor(paintColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setDither(true);
        // The null check keeps a Path set by drawPath, or strokes from before a surface
        // recreation, when the surface is created again.
        if(mPath==null){
            mPath = new Path();
            serializablePath = new ArrayList<CustomPath>();
        }

    }

    public final void clearAll() {
        if(mPath!= null){
            mPath.reset();
            serializablePath.clear();

            // A new bitmap at the last surface size drops committed strokes; the block is skipped
            // before setup has created the Path.
            mCanvasBmp = Bitmap.createBitmap(currentWidth,currentHeight, Bitmap.Config.ALPHA_8);

            mCanvas = new Canvas(mCanvasBmp);
            invalidate();
        }
        // Max goes to 0 and min to the largest float, so the next point defines the bounding box
        // even before the view has a size.
        maxX =0;
        maxY=0;
        minY= Float.MAX_VALUE;
        minX = Float.MAX_VALUE;


    }


    public final void drawPath(Path drawPath) {
        // Replaces the live Path but not serializablePath or the bounds, so a later save stores
        // the earlier points and box.
        mPath = drawPath;
        if(mCanvas != null && mPaint!= null) {
            mCanvas.drawPath(drawPath, mPaint);
            invalidate();
        }

    }


    public final void drawPath(ArrayList<CustomPath> drawPath) {
        // The list is kept by reference, so new touches are appended to it; start flags split it
        // back into strokes, and each point widens the bounding box so size checks and saving see
        // the restored drawing. If the surface is not ready, only the Path is set and
        // surfaceChanged paints it later.
        serializablePath = drawPath;
        mPath = new Path();
        for (CustomPath item : serializablePath) {
            updateMinMax(item.getX(), item.getY());

            if (item.isStart()) {
                mPath.moveTo(item.getX(), item.getY());
            } else {
                mPath.lineTo(item.getX(), item.getY());
            }


        }

        if(mCanvas != null && mPaint!= null) {
            mCanvas.drawPath(mPath, mPaint);
            invalidate();
        }

    }

    /**
     * Pads the bounding box by the stroke width in place, crops a full-view snapshot to it and
     * scales the crop to a quarter of the view size. Example with a 400x200 view, stroke 8 and
     * points from (50,30) to (150,90): bounds become 42..158 by 22..98, the crop is 116x76, and
     * the result is 100x50.
     */
    public final Bitmap getCutBitmap(){

        if (minX>mStrokeWidth){
            minX = minX-mStrokeWidth;

        }
        if (minY>mStrokeWidth){
            minY = minY-mStrokeWidth;
        }

        // Padding of max is skipped once it passes the view size plus the stroke, and the next
        // lines trim the crop so it ends inside the view.
        if (maxX<getWidth()+ mStrokeWidth) maxX = maxX +mStrokeWidth;
        if (maxY<getHeight()+mStrokeWidth) maxY=maxY+mStrokeWidth;


        int xSize = (int) (maxX-minX);
        int ySize = (int) (maxY-minY);

        if (xSize+minX>getWidth()) xSize = (int) (getWidth()-minX);
        if (ySize+minY>getHeight()) ySize = (int) (getHeight()-minY);

        // this.draw renders the view, background and onDraw included, into an offscreen ARGB
        // bitmap, which is what gets cropped.
        Bitmap resultBMP = Bitmap.createBitmap(getWidth(),getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBMP);
        this.draw(canvas);

        resultBMP = Bitmap.createBitmap(resultBMP,(int)minX,(int)minY,xSize,ySize);
        resultBMP = getResizedBitmap(resultBMP, getWidth()/4, getHeight()/4);
        return resultBMP;
    }

    public final Path getPath() {
        return mPath;
    }

    /**
     * Scales by independent x and y factors, so the aspect ratio is not kept; the source bitmap is
     * recycled and must not be used afterwards.
     */
    public final Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BITMAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bitmap, 0, 0, width, height, matrix, false);
        bitmap.recycle();
        return resizedBitmap;
    }

    /**
     * After clearAll, max 0 minus min Float.MAX_VALUE is negative, so it reports false. Example: x
     * from 20 to 25 spans 5, not over 10, so false.
     */
    public final boolean isHandwritingMinimumOkay() {

        // True only if the drawn area exceeds the minimum width and height
        return !((maxX - minX <= minimumHanwritingWidth)
                || (maxY - minY <= minimumHanwritingHeight));
    }

    /**
     * The bitmap holds committed strokes and the Path is drawn on top; since mPath keeps every
     * stroke until clearAll, both layers show the same lines.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        // Draw the results
        canvas.drawBitmap(mCanvasBmp, 0, 0, mPaint); // old Canvas
        canvas.drawPath(mPath, mPaint); // new overlay  on canvas surface

    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Every event, including ones that fall to default, widens the bounds before the switch.
        updateMinMax(x, y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down starts a new subpath and flags its point as a stroke start, so
                // drawPath(ArrayList) can split strokes again.
                mPath.moveTo(x, y);
                serializablePath.add(new CustomPath(x, y, true));
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                serializablePath.add(new CustomPath(x, y));

                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                serializablePath.add(new CustomPath(x, y));

                // On lift the stroke is committed into the bitmap; mPath itself is not reset.
                mCanvas.drawPath(mPath, mPaint);
                break;
            default:
                // Other actions, such as cancel, are reported as not handled.
                return false;
        }

        // Schedules a repaint.
        invalidate();
        return true;
    }

    private void updateMinMax(float x, float y) {


        // Clamps only the values stored in the bounds, so a finger past the top or left edge never
        // moves the crop start below 0.
        if (y < 0) y =0;
        if (x < 0) x =0;

        if (x > maxX) maxX = x;
        if (y > maxY) maxY = y;

        if (x < minX) minX = x;
        if (y < minY) minY = y;
    }

    @Override
    public final boolean performClick() {
        return super.performClick();
    }

    public final void saveHandwriting(KsHandwritingActivity activity, KsUserIdentifier identity) {
        if(activity == null) {
            LoggerExtKt.logError(this, "Activity is null", "saveHandwriting", "DrawingView");
            return;
        }

        // maxX < minX only holds while min is still Float.MAX_VALUE, that is, when no point was
        // recorded.
        if (maxX < minX || maxY < minY) {
            LoggerExtKt.logError(this, "Handwriting to short", "saveHandwriting", "DrawingView");
            return;
        }

        // Arguments are evaluated left to right, so getCutBitmap pads the bounds before maxX to
        // minY are read and the other overload checks padded values. Example: a single tap at
        // (50,50) gives bounds 42..58, a span of 16, which is over 10.
        saveHandwriting(activity, identity, getCutBitmap(), maxX, maxY, minX, minY, minimumHanwritingWidth, minimumHanwritingHeight);
    }

    /**
     * Rejects a box whose width or height is not over the minimums, then stores the bounds
     * truncated to int with the current paint color and the point list.
     */
    public final void saveHandwriting(KsHandwritingActivity activity, KsUserIdentifier identity, Bitmap handwritingBitmap, float toxX, float toxY, float tinX, float tinY, float minimumWidth, float minimumHeight){
        if ((toxX - tinX <= minimumWidth) || (toxY - tinY <= minimumHeight)) {
            LoggerExtKt.logError(this, "Handwriting to short", "saveHandwriting", "DrawingView");
            return; }
        if(activity == null) {
            LoggerExtKt.logError(this, "Activity is null", "saveHandwriting", "DrawingView");
            return;
        }

        HandwritingContainer hC = new HandwritingContainer();
        hC.handwritingByte = convertBitmapToByte(handwritingBitmap);
        hC.minX = (int) tinX;
        hC.minY = (int) tinY;
        hC.maxX = (int) toxX;
        hC.maxY = (int) toxY;
        hC.color = paintColor;
        // Stores a reference to the live list, not a copy.
        hC.paths = serializablePath;

        writeObjectToStorage(activity, hC, identity);

    }

    /**
     * Serializes the container to bytes and stores them with its points and its color as the id in
     * a DrawingState handed to ContactDataRepository. saveAndSign runs only if every step before
     * it succeeded, and any exception is logged rather than thrown.
     */
    private static void writeObjectToStorage(KsHandwritingActivity activity, HandwritingContainer hC, KsUserIdentifier identity) {
        ContactDataRepository contactDataRepository;

        if (hC == null) {
            LoggerExtKt.logError("writeObjectToStorage", "Error reading handwriting object", "writeObjectToStorage", "DrawingView");
            return;
        }

        contactDataRepository = new ContactDataRepository();

        DrawingState drawingState = new DrawingState();
        ByteArrayOutputStream bos = null;
        ObjectOutputStream out = null;
        try {
            bos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bos);
            out.writeObject(hC);
            out.flush();
            drawingState.setBytes(bos.toByteArray());
            drawingState.setPaths(hC.paths);
            drawingState.setId(hC.color);

            contactDataRepository.setSignatureInfo(drawingState);
            activity.saveAndSign();

        } catch (Exception e) {
            LoggerExtKt.logError("writeObjectToStorage", "Saving the signature failed. " + e.getMessage(), "writeObjectToStorage", "DrawingView");
        } finally {
            try {
                bos.close();
            } catch (IOException ex) {
                LoggerExtKt.logError("writeObjectToStorage", "Closing the byte array stream failed", "writeObjectToStorage", "DrawingView");
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ex) {
                LoggerExtKt.logError("writeObjectToStorage", "Closing the object output stream failed", "writeObjectToStorage", "DrawingView");
            }
        }
    }

    /**
     * Before setup the value is only stored and applied when the Paint is built; afterwards it
     * also recolors committed strokes on the next draw, since the bitmap is alpha-only.
     */
    public final void setPaintColor(int colorValue) {
        paintColor = colorValue;
        if (mPaint != null){
            mPaint.setColor(paintColor);
            invalidate();
        }

    }

    /**
     * Affects later padding in getCutBitmap; an existing Paint keeps its width until setup builds
     * a new one.
     */
    public final void setStrokeWidth(float StokeWith) {
        mStrokeWidth = StokeWith;

    }
}
