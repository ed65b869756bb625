/*
 * Runs a full-screen photo flow: a live camera preview, an optional crop step and a confirmation
 * screen, ending with the chosen image written as JPEG to outputFile. onCreate wires the three
 * OCRCameraLayout containers. initParams reads the output path, content type and camera_type from
 * the intent. showTakePicture, showCrop and showResultConfirm switch which container is visible
 * and pause or resume the preview. A shot or gallery pick is decoded into displayBitmap by
 * setFilePath, then either cropped or sent straight to confirmation, depending on the mask type
 * and collectionMethod. doConfirmResult saves and reports the result on a worker thread, through
 * setResult and then either JavaScript in CameraCapture.cbWebview or the CameraCapture.callback
 * CallbackContext, while sensor angles are shared through the Orientation singleton and used to
 * rotate crops.
 */
package org.apache.cordova.cammer.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.yondor.yondorstudenthwapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.cammer.CameraCapture;
import org.apache.cordova.cammer.Orientation;
import org.apache.cordova.cammer.crop.CropView;
import org.apache.cordova.cammer.crop.FrameOverlayView;
import org.apache.cordova.cammer.util.ImageUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraActivity extends Activity {
    /**
     * Intent extra keys and the accepted contentType values; initParams maps IDCardFront,
     * IDCardBack and bankCard to mask types 1, 2 and 11, and general or anything else to 0.
     */
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_GENERAL = "general";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";
    public static final String CONTENT_TYPE_BANK_CARD = "bankCard";

    /**
     * Request codes: 100 tags the gallery pick in onActivityResult and 800 the camera permission
     * handled in onRequestPermissionsResult. 801 is used when asking for storage but is not
     * matched there.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 100;
    private static final int PERMISSIONS_REQUEST_CAMERA = 800;
    private static final int PERMISSIONS_EXTERNAL_STORAGE = 801;
    /**
     * Only one of the three containers is visible at a time; the show methods set all three
     * visibilities together.
     */
    private OCRCameraLayout takePictureContainer;
    private OCRCameraLayout confirmResultContainer;
    private ImageView displayImageView;
    private CameraView cameraView;
    private CropView cropView;

    private FrameOverlayView overlayView;
    private MaskView cropMaskView;
    private OCRCameraLayout cropContainer;
    private TextView takeAllView;
    private TextView takeSingleView;
    private TextView checkSpotView;
    private TextView checkSpotView2;
    private View demonBtnView;
    private VideoView videoPlayView;
    private View videoPlayBoxView;

    /**
     * Copied from CameraCapture.callback in onCreate; doConfirmResult calls success on it when the
     * result does not go to a WebView.
     */
    private CallbackContext hxObjc;
    private Context activity;

    private File outputFile;
    private String contentType;

    private ImageView lightButton;

    private LoadingDialog loading;
    /**
     * Built while the activity is constructed on the main thread, so runnables posted from the
     * worker thread in doConfirmResult and encodeImage run on the UI thread, in posting order.
     */
    private Handler handler = new Handler();

    // 提示申请权限（重要）
    private PermissionCallback permissionCallback = new PermissionCallback() {

        @Override
        public boolean onRequestPermission() {
            // Given to the camera control in onCreate. It asks for CAMERA with code 800 and
            // returns false; the grant arrives in onRequestPermissionsResult, which calls
            // refreshPermission.
            ActivityCompat.requestPermissions(CameraActivity.this,
                    new String[]{android.Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
            return false;
        }
    };

    // 调用途径标志，取1时启动后直接打开相册
    private String camera_type = "0";


    // 屏幕方向监听
    private OrientationEventListener mOrientationEventListener;
    /**
     * Raw angle from OrientationEventListener, 0 to 359, or -1 when the device lies flat; it is
     * snapped again each time the shutter is pressed.
     */
    public int m_Orientation = 0;
    /**
     * Snapped angle from ImageUtil.setM_Orientation. It is stored in the Orientation singleton,
     * drives the overlay and sets the rotation applied to crops. lastSnappedOrientation starts at
     * 0 and is only updated by orientationChange.
     */
    private int snappedOrientation = 0;
    private int lastSnappedOrientation;


    // 用户收集图片的方式
    private int collectionMethod = 1;//0为全部，1为单个
    /**
     * Static, so it is shared by every instance; set on each shutter press and also copied into
     * the Orientation singleton.
     */
    static public int m_Take_Picture_Orientation = 0;


    /**
     * 1 while the demo video is on screen; the close button checks it to dismiss the video instead
     * of the activity.
     */
    private int videoOpen = 0;
    /**
     * Touch-down and latest-move coordinates that takePictureSlideListen compares on release.
     */
    float mPosX;
    float mPosY;
    float mCurPosX;
    float mCurPosY;

    //根据屏幕方向调整布局
    private void setOrientation(Configuration newConfig) {
        // Maps the configuration to a layout mode and a preview angle. Landscape reads the display
        // rotation: ROTATION_0 or ROTATION_90 gives 90, ROTATION_180 or ROTATION_270 gives 270.
        // All containers get the same layout mode, so switching between them keeps one
        // orientation.
        int angle = getWindowManager().getDefaultDisplay().getRotation();
        int layoutOrientation = OCRCameraLayout.ORIENTATION_PORTRAIT;
        int orientation = 0;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                layoutOrientation = OCRCameraLayout.ORIENTATION_PORTRAIT;
                orientation = 0;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                layoutOrientation = OCRCameraLayout.ORIENTATION_HORIZONTAL;
                orientation = ((angle == Surface.ROTATION_0 || angle == Surface.ROTATION_90) ? 90 : 270);
                break;
            default:
                // orientation keeps its initial 0 here, so the call after the switch passes 0
                // again.
                cameraView.setOrientation(0);
                layoutOrientation = OCRCameraLayout.ORIENTATION_PORTRAIT;
        }
        takePictureContainer.setOrientation(layoutOrientation);
        cameraView.setOrientation(orientation);
        cropContainer.setOrientation(layoutOrientation);
        confirmResultContainer.setOrientation(layoutOrientation);

    }

    private boolean orientationChange(int newOrientation) {
        // Returns true only when snappedOrientation differs from the value recorded at the last
        // true result, and records the new one. The overlay is therefore redrawn once per quarter-turn
        // change, not on every sensor event.
        if (snappedOrientation == lastSnappedOrientation) {
            return false;
        } else {
            lastSnappedOrientation = snappedOrientation;
            return true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrientation(newConfig);
    }

    @Override
    protected void onResume() {
        // The window is pinned to portrait before resuming; device tilt is then followed through
        // the orientation listener instead of screen rotation.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
        // Enabled here and disabled in onPause, so sensor callbacks only arrive while the activity
        // is in the foreground.
        mOrientationEventListener.enable();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The preview starts in onStart and stops in onStop, as a pair.
        cameraView.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        // Shown while a picture is taken and while the result is encoded; dismissed from posted
        // runnables.
        loading = LoadingDialog.getInstance(this);

        // Initial mode from CameraCapture.isSingle: 1 for single question, 0 for whole page.
        // CameraCapture.collectMethod below can still force single mode.
        if (CameraCapture.isSingle) {
            collectionMethod = 1;
        } else {
            collectionMethod = 0;
        }

        setContentView(R.layout.bd_ocr_activity_camera);

        // 方向监听
        mOrientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                m_Orientation = orientation;
                snappedOrientation = ImageUtil.setM_Orientation(orientation);
                Orientation.getSingle().setDegree(snappedOrientation);
                if (overlayView != null && orientationChange(orientation)) {
                    overlayView.ORITATION = snappedOrientation;
                    overlayView.setOrintationChange();
                }
            }
        };

        hxObjc = CameraCapture.callback;
        takePictureContainer = findViewById(R.id.take_picture_container);
        confirmResultContainer = findViewById(R.id.confirm_result_container);

        cameraView = findViewById(R.id.camera_view);
        // Lets the camera control trigger the CAMERA permission request through this activity.
        cameraView.getCameraControl().setPermissionCallback(permissionCallback);
        lightButton = findViewById(R.id.light_button);
        lightButton.setOnClickListener(lightButtonOnClickListener);

        findViewById(R.id.album_button).setOnClickListener(albumButtonOnClickListener);
        findViewById(R.id.take_photo_button).setOnClickListener(takeButtonOnClickListener);

        displayImageView = findViewById(R.id.display_image_view);
        confirmResultContainer.findViewById(R.id.confirm_button)
                .setOnClickListener(confirmButtonOnClickListener);
        confirmResultContainer.findViewById(R.id.cancel_button)
                .setOnClickListener(confirmCancelButtonOnClickListener);

        findViewById(R.id.rotate_button).setOnClickListener(rotateButtonOnClickListener);
        confirmResultContainer.findViewById(R.id.rotate_button).setOnClickListener(confirmRotateButtonOnClickListener);

        cropView = findViewById(R.id.crop_view);
        cropContainer = findViewById(R.id.crop_container);

        this.overlayView = findViewById(R.id.overlay_view);

        cropContainer.findViewById(R.id.confirm_button)
                .setOnClickListener(cropConfirmButtonListener);

        this.cropMaskView = cropContainer.findViewById(R.id.crop_mask_view);
        cropContainer.findViewById(R.id.cancel_button)
                .setOnClickListener(cropCancelButtonListener);

        takePictureContainer.findViewById(R.id.close_button).setOnClickListener(closeButtonAllOnClickListener);

        this.takeAllView = takePictureContainer.findViewById(R.id.take_all);
        takePictureContainer.findViewById(R.id.take_all).setOnClickListener(takeAllListener);

        this.takeSingleView = takePictureContainer.findViewById(R.id.take_single);
        takePictureContainer.findViewById(R.id.take_single).setOnClickListener(takeSingleListener);

        // Horizontal swipes on the preview switch between whole-page and single-question modes.
        takePictureContainer.findViewById(R.id.camera_view).setOnTouchListener(takePictureSlideListen);

        this.checkSpotView = takePictureContainer.findViewById(R.id.check_spot);
        this.checkSpotView2 = takePictureContainer.findViewById(R.id.check_spot2);
        this.demonBtnView = takePictureContainer.findViewById(R.id.demon_button);

        takePictureContainer.findViewById(R.id.demon_button).setOnClickListener(demonButtonClickListen);

        this.videoPlayBoxView = takePictureContainer.findViewById(R.id.video_play_box);

        this.videoPlayView = findViewById(R.id.video_play);
        // This activity-wide lookup replaces the container-scoped one above; both hide the demo
        // video until it is requested.
        this.videoPlayBoxView = findViewById(R.id.video_play_box);

        videoPlayView.setVisibility(View.INVISIBLE);
        videoPlayBoxView.setVisibility(View.INVISIBLE);

        // collectMethod 1 forces single mode: the single label and second spot are highlighted and
        // the demo button hidden. Any other value leaves the mode from isSingle and sets haveTip,
        // so the whole-page toast never shows for this instance.
        if (CameraCapture.collectMethod == 1) {
            collectionMethod = 1;
            this.takeSingleView.setTextColor(0xFF3BBBF5);
            this.takeAllView.setTextColor(0xFF666666);
            this.checkSpotView.setTextColor(0xFFFFFFFF);
            this.checkSpotView2.setTextColor(0xFF3BBBF5);

            demonBtnView.setVisibility(View.INVISIBLE);
        } else {
            haveTip = true;
        }

        // Applies the current configuration once, since onConfigurationChanged only covers later
        // changes.
        setOrientation(getResources().getConfiguration());

        // Must come after the lookups above, because initParams sets visibility on overlayView and
        // cropMaskView and mask types on both mask views.
        initParams();
    }


    private View.OnClickListener lightButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any mode other than off is treated as on and switches off.
            if (cameraView.getCameraControl().getFlashMode() == ICameraControl.FLASH_MODE_OFF) {
                cameraView.getCameraControl().setFlashMode(ICameraControl.FLASH_MODE_TORCH);
            } else {
                cameraView.getCameraControl().setFlashMode(ICameraControl.FLASH_MODE_OFF);
            }
            updateFlashMode();
        }
    };

    private View.OnClickListener albumButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // On API 16 and up without READ_EXTERNAL_STORAGE, only the request (801) is made.
            // onRequestPermissionsResult returns early for that code, so after granting, the
            // button must be tapped again to open the gallery.
            if ((ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
                ActivityCompat.requestPermissions(CameraActivity.this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_EXTERNAL_STORAGE);
            } else {
                // The chosen image comes back to onActivityResult under request code 100.
                Intent intentPickFromAlbum = new Intent(Intent.ACTION_PICK);
                intentPickFromAlbum.setType("image/*");
                startActivityForResult(intentPickFromAlbum, REQUEST_CODE_PICK_IMAGE);
            }
        }
    };

    private View.OnClickListener takeButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Posted instead of called so the dialog is shown from the main handler's queue.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loading.show();
                }

            });

            // Snaps the last raw sensor angle, for example 300 becomes 90 and 180 stays 180.
            m_Take_Picture_Orientation = setM_Orientation(m_Orientation);

            // The camera writes to outputFile and then calls takePictureCallback.
            cameraView.takePicture(outputFile, takePictureCallback);

            Orientation.getSingle().setTake_Picture_Orientation(m_Take_Picture_Orientation);

        }
    };

    private CameraView.OnTakePictureCallback takePictureCallback =
            new CameraView.OnTakePictureCallback() {
                @Override
                public void onPictureTaken(final Bitmap bitmap) {
                    // Both runnables go to the main handler and run in order: the loading dialog
                    // closes first, then the screen switches.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loading != null) {
                                loading.dismiss();
                                loading.cancel();
                            }
                        }
                    });
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            takePictureContainer.setVisibility(View.INVISIBLE);

                            if (cropMaskView.getMaskType() == 0) {//一般证件
                                Log.i("CameraActivity", "CameraView.OnTakePictureCallback 1");
                                // The saved photo is decoded twice: once by the crop view and once
                                // into displayBitmap, so whichever screen comes next has pixels.
                                cropView.setFilePath(outputFile.getAbsolutePath());
                                setFilePath(outputFile.getAbsolutePath());
                                // With whole-page collection the crop step is skipped and the
                                // decoded displayBitmap goes straight to confirmation.
                                // Single-question mode goes through cropping.
                                if (collectionMethod == 0) {

                                    Log.i("CameraActivity", "跳过剪切步骤");
                                    displayImageView.setImageBitmap(displayBitmap);
                                    showResultConfirm();
                                } else {
                                    showCrop();
                                }

                            } else if (cropMaskView.getMaskType() == 11) {//银行卡
                                Log.i("CameraActivity", "CameraView.OnTakePictureCallback 2");
                                cropView.setFilePath(outputFile.getAbsolutePath());
                                setFilePath(outputFile.getAbsolutePath());


                                cropMaskView.setVisibility(View.INVISIBLE);
                                overlayView.setVisibility(View.VISIBLE);

                                overlayView.setTypeWide();

                                showCrop();

                            } else {//身份证正反面
                                // ID card front or back (mask types 1 and 2) skip cropping and go
                                // straight to confirmation.
                                Log.i("CameraActivity", "CameraView.OnTakePictureCallback 3");
                                Log.i("CameraActivity", "跳过剪切步骤");
                                setFilePath(outputFile.getAbsolutePath());
                                displayImageView.setImageBitmap(displayBitmap);
                                showResultConfirm();
                            }
                        }

                    });
                }
            };

    private View.OnClickListener cropCancelButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clears both decodes; setFilePath(null) recycles displayBitmap. The live preview is
            // then resumed.
            cropView.setFilePath(null);
            setFilePath(null);
            showTakePicture();
        }
    };

    private View.OnClickListener cropConfirmButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Mask types 1, 2 and 11 take the crop frame from the mask view, and general pictures
            // take it from the overlay.
            Rect rect;
            if (cropMaskView.getMaskType() == 11) {
                rect = cropMaskView.getFrameRect();
            } else if (cropMaskView.getMaskType() == 1
                    || cropMaskView.getMaskType() == 2) {
                rect = cropMaskView.getFrameRect();
            } else {
                rect = overlayView.getFrameRect();
            }
            //记录拍摄时的方向
            Orientation.getSingle().setCrop_picture_orientation(snappedOrientation);


            // If the snapped angle is non-zero, the crop is turned by it plus 180. 90 gives 270.
            // 270 gives 450, which Matrix treats as 90. 180 gives 360, a full turn.
            Bitmap bitmap = cropView.crop(rect);

            if (Orientation.getSingle().crop_picture_orientation != 0) {
                bitmap = rotateBitmap(bitmap, Orientation.getSingle().crop_picture_orientation * 1.0f + 180);
            }


            displayImageView.setImageBitmap(bitmap);
            // displayBitmap now holds the cropped result, and cropAndConfirm saves what
            // displayImageView shows without opening the confirm screen.
            displayBitmap = bitmap;
            cropAndConfirm();
        }
    };

    private View.OnClickListener rotateButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Turns the image in the crop view a quarter turn before the frame is cut.
            cropView.rotate(90);
        }
    };

    private View.OnClickListener confirmRotateButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Turns displayBitmap on the confirm screen a quarter turn per tap.
            rotate(90);
        }
    };

    private View.OnClickListener closeButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            cameraView.getCameraControl().pause();
        }
    };

    private View.OnClickListener confirmButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doConfirmResult();
        }
    };

    private View.OnClickListener confirmCancelButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clears the confirm image and returns to the preview; displayBitmap is recycled by
            // the next setFilePath.
            displayImageView.setImageBitmap(null);
            showTakePicture();
        }
    };

    private View.OnClickListener closeButtonAllOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While the demo video plays, the first press only stops and hides the video.
            if (videoOpen == 1) {
                videoOpen = 0;
                videoPlayView.setVisibility(View.INVISIBLE);

                videoPlayBoxView.setVisibility(View.INVISIBLE);
                videoPlayView.stopPlayback();
            } else {
                updateFlashMode();

                // Finishes the activity, then tells a hosting WebView page through
                // window.closeCamera().
                finish();
                closeCamera();
            }

        }
    };

    /**
     * Keeps the whole-page toast to at most one showing per activity instance.
     */
    private boolean haveTip = false;

    private View.OnClickListener takeAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Switches to whole-page mode only if it isn't already active, with the same label
            // colours and toast as a right swipe.
            if (collectionMethod != 0) {
                collectionMethod = 0;
                takeAllView.setTextColor(0xFF3BBBF5);
                takeSingleView.setTextColor(0xFF666666);

                checkSpotView.setTextColor(0xFF3BBBF5);
                checkSpotView2.setTextColor(0xFFFFFFFF);
                demonBtnView.setVisibility(View.VISIBLE);

                if (!haveTip) {
                    Toast.makeText(CameraActivity.this, "请拍下试卷的标题", Toast.LENGTH_SHORT).show();
                    haveTip = true;
                }
            }

        }
    };

    private View.OnClickListener takeSingleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Switches to single-question mode and hides the demo button, matching a left swipe.
            if (collectionMethod != 1) {
                collectionMethod = 1;
                takeSingleView.setTextColor(0xFF3BBBF5);
                takeAllView.setTextColor(0xFF666666);

                checkSpotView.setTextColor(0xFFFFFFFF);
                checkSpotView2.setTextColor(0xFF3BBBF5);

                demonBtnView.setVisibility(View.INVISIBLE);
            }

        }
    };

    private View.OnClickListener demonButtonClickListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Marks the video as open so the close button dismisses it first.
            videoOpen = 1;

            videoPlayView.setVisibility(View.VISIBLE);
            videoPlayBoxView.setVisibility(View.VISIBLE);

            // Builds an android.resource URI from the package name and the raw resource id, so the
            // video plays from the APK.
            String uriStr = "android.resource://" + getPackageName()
                    + "/" + R.raw.bd_ocr_demo;
            MediaController mediaController = new MediaController(activity);
            videoPlayView.setMediaController(mediaController);
            videoPlayView.setVideoPath(uriStr);


            // 开始播放
            videoPlayView.start();
        }
    };


    private View.OnTouchListener takePictureSlideListen = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // In single-only mode every touch is consumed and the mode never changes.
            if (CameraCapture.isSingle) {
                return true;
            }
            switch (event.getAction()) {
                // 触摸屏幕时刻
                case MotionEvent.ACTION_DOWN:
                    mPosX = event.getX();
                    mPosY = event.getY();
                    break;
                // 拖动时刻
                case MotionEvent.ACTION_MOVE:
                    mCurPosX = event.getX();
                    mCurPosY = event.getY();
                    break;
                // 离开屏幕时刻
                case MotionEvent.ACTION_UP:
                    // On release, horizontal travel over 25 px picks the mode: rightward gives
                    // whole page (0), leftward gives single (1). Down at x=100 and last move at
                    // x=140 gives +40, so whole page; a last move at x=90 gives -10, under the
                    // threshold, so nothing changes.
                    if (mCurPosX - mPosX > 0
                            && (Math.abs(mCurPosX - mPosX) > 25)) {
                        if (collectionMethod != 0) {
                            collectionMethod = 0;
                            takeAllView.setTextColor(0xFF3BBBF5);
                            takeSingleView.setTextColor(0xFF666666);

                            checkSpotView.setTextColor(0xFF3BBBF5);
                            checkSpotView2.setTextColor(0xFFFFFFFF);
                            demonBtnView.setVisibility(View.VISIBLE);

                            if (!haveTip) {
                                Toast.makeText(CameraActivity.this, "请拍下试卷的标题", Toast.LENGTH_SHORT).show();
                                haveTip = true;
                            }
                        }
                    } else if (mCurPosX - mPosX < 0
                            && (Math.abs(mCurPosX - mPosX) > 25)) {
                        if (collectionMethod != 1) {
                            collectionMethod = 1;
                            takeSingleView.setTextColor(0xFF3BBBF5);
                            takeAllView.setTextColor(0xFF666666);

                            checkSpotView.setTextColor(0xFFFFFFFF);
                            checkSpotView2.setTextColor(0xFF3BBBF5);

                            demonBtnView.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
            }

            // Returning true consumes the whole gesture, so it keeps receiving MOVE and UP events.
            return true;
        }
    };


    @SuppressLint("LongLogTag")
    private void initParams() {
        Log.i("CameraAcitivity@initParams", "初始化：");
        String filePath = "";
        displayBitmap = null;
        if (getIntent() != null) {
            readIntentInfor(getIntent());

            // A missing key yields "" and falls through to the default path below.
            filePath = getIntent().getExtras().getString(KEY_OUTPUT_FILE_PATH, "");
            camera_type = getIntent().getExtras().getString("camera_type", "0");
            Log.i("CameraActivity@initParams", "调用类型：camera_type:" + camera_type);
        }
        if (filePath == null || filePath.equals("")) {
            // With no path in the intent, the photo goes to pic.jpg in the app's internal files
            // directory; its .jpg ending later selects JPEG in encodeImage.
            filePath = new File(getFilesDir(), "pic.jpg").getPath();
            Log.i("CameraAcitivity@initParams", "使用默认地址：" + filePath);
        }
        if (filePath != null) {
            Log.i("CameraAcitivity@initParams", "使用地址：" + filePath);
            outputFile = new File(filePath);
        }
        // A missing content type is treated as general.
        contentType = getIntent().getStringExtra(KEY_CONTENT_TYPE);
        if (contentType == null) {
            contentType = CONTENT_TYPE_GENERAL;
        }
        int maskType;
        // Card types hide the free overlay and keep the fixed mask; general hides the mask and
        // keeps the overlay. The same mask type goes to the camera view and to the crop mask.
        switch (contentType) {
            case CONTENT_TYPE_ID_CARD_FRONT:
                maskType = 1;
                overlayView.setVisibility(View.INVISIBLE);

                break;
            case CONTENT_TYPE_ID_CARD_BACK:
                maskType = 2;
                overlayView.setVisibility(View.INVISIBLE);
                break;
            case CONTENT_TYPE_BANK_CARD:
                maskType = 11;
                overlayView.setVisibility(View.INVISIBLE);
                break;
            case CONTENT_TYPE_GENERAL: // fall-through
            default:
                maskType = 0;
                cropMaskView.setVisibility(View.INVISIBLE);
        }
        cameraView.setMaskType(maskType);
        cropMaskView.setMaskType(maskType);

        // camera_type 为 1 时自动打开相册
        if (camera_type.equals("1")) {
            // Same permission rule as the album button: on API 16 and up, a missing permission
            // causes only a request and no gallery.
            if ((ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
                ActivityCompat.requestPermissions(CameraActivity.this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_EXTERNAL_STORAGE);
            } else {
                Intent intentPickFromAlbum = new Intent(Intent.ACTION_PICK);
                intentPickFromAlbum.setType("image/*");
                startActivityForResult(intentPickFromAlbum, REQUEST_CODE_PICK_IMAGE);
            }
        }
    }

    @SuppressLint("LongLogTag")
    private void readIntentInfor(Intent intent) {
        // Only logs every extra as "key => value" pairs; nothing is read from it.
        Bundle bundle = intent.getExtras();
        if (bundle == null) Log.i("CameraActivity@readIntentInfor", "没有bundle 对象");
        String str = "Bundle{";
        for (String key : bundle.keySet()) {
            str += " " + key + " => " + bundle.get(key) + ";";
        }
        str += " }Bundle";
        Log.i("CameraActivity@readIntentInfor", "bundle 对象内容：" + str);

    }

    private void showTakePicture() {
        // Resumes the preview that showCrop and showResultConfirm pause. The flash icon is
        // refreshed after each screen switch.
        cameraView.getCameraControl().resume();
        updateFlashMode();

        takePictureContainer.setVisibility(View.VISIBLE);
        confirmResultContainer.setVisibility(View.INVISIBLE);
        cropContainer.setVisibility(View.INVISIBLE);
    }

    private void showCrop() {
        cameraView.getCameraControl().pause();
        updateFlashMode();

        takePictureContainer.setVisibility(View.INVISIBLE);
        confirmResultContainer.setVisibility(View.INVISIBLE);
        cropContainer.setVisibility(View.VISIBLE);
    }

    private void showResultConfirm() {
        cameraView.getCameraControl().pause();
        updateFlashMode();

        takePictureContainer.setVisibility(View.INVISIBLE);
        confirmResultContainer.setVisibility(View.VISIBLE);
        cropContainer.setVisibility(View.INVISIBLE);

    }

    private Matrix matrix = new Matrix();

    public void rotate(int degrees) {
        Matrix m = new Matrix();
        // Turns around the centre onto a canvas with swapped width and height, which fits a
        // quarter turn; the only caller passes 90. For 400×300, the centre (200,150) goes to the
        // origin, is rotated, then is shifted by (150,200), the centre of the 300×400 target. The
        // target uses RGB_565, so alpha is not kept.
        int x = displayBitmap.getWidth() / 2;
        int y = displayBitmap.getHeight() / 2;
        m.postTranslate(-x, -y);
        m.postRotate(degrees);
        m.postTranslate(y, x);
        Bitmap tempBitmap = Bitmap.createBitmap(displayBitmap.getHeight(), displayBitmap.getWidth(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawBitmap(displayBitmap, m, null);
        // The old bitmap is recycled once it has been drawn. displayBitmap must be swapped before
        // anything draws again.
        displayBitmap.recycle();
        displayBitmap = tempBitmap;
        // Called with the bitmap's own size, centerImage yields scale 1 and zero translation; it
        // also puts the new bitmap on displayImageView.
        centerImage(displayBitmap.getWidth(), displayBitmap.getHeight());
        confirmResultContainer.invalidate();
    }

    public static int getBitmapSize(Bitmap bitmap) {
        // Uses the most exact size call available: allocated bytes from API 19, byte count from
        // API 12, otherwise row bytes times height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    private Bitmap displayBitmap;

    public void setFilePath(String path) {
        // Any previous bitmap is recycled first, so views must not still draw it; a null path just
        // leaves displayBitmap empty.
        if (displayBitmap != null && !displayBitmap.isRecycled()) {
            displayBitmap.recycle();
        }
        displayBitmap = null;
        if (path == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: decodeFile fills outWidth and outHeight and returns no bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        try {
            int orientation =
                    new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
            Matrix m = new Matrix();

            // EXIF orientation is turned into degrees by ImageUtil.exifToDegrees and logged with
            // the bounds.
            int rotationInDegrees = ImageUtil.exifToDegrees(orientation);
            if (orientation != 0) {
                m.preRotate(rotationInDegrees);
            }
            Log.i("CropView@setFilePath", "拍照完后的数据：outHeight:" + options.outHeight + "outWidth:" + options.outWidth + "rotationInDegrees:" + rotationInDegrees);
            // targetSize is the shorter side, capped at 2560 and at 1.3 screen widths. A 4000×3000
            // photo on a 1080-wide screen gives min(3000, 2560, 1404) = 1404.
            int targetSize = Math.min(options.outWidth, options.outHeight);
            targetSize = Math.min(targetSize, 2560);
            WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Point screenSize = new Point();
            wm.getDefaultDisplay().getSize(screenSize);
            targetSize = Math.min(targetSize, screenSize.x * 13 / 10);
            // ImageUtil picks a sampling factor for a targetSize by targetSize square.
            options.inSampleSize = ImageUtil.calculateInSampleSize(options, targetSize, targetSize);

            options.inScaled = true;
            options.inDensity = options.outWidth;
            // Undoes the sampling so the decoded width comes out near targetSize. For a
            // 3000-wide photo, targetSize 1404 and inSampleSize 2, the decoder samples to 1500
            // and scales by 2808/3000, giving 1404. The result is the same whatever inSampleSize
            // is.
            options.inTargetDensity = targetSize * options.inSampleSize;
            options.inJustDecodeBounds = false;
            displayBitmap = BitmapFactory.decodeFile(path, options);
        } catch (IOException e) {
            e.printStackTrace();
            displayBitmap = bitmap;
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        // Centres and shows whatever the decode produced; setBitmap skips centring when it is
        // null.
        setBitmap(displayBitmap);
    }

    private void setBitmap(Bitmap bitmap) {
        displayBitmap = bitmap;
        // The shared matrix is reset so a previous image's scale and offset don't carry over.
        matrix.reset();
        if (displayBitmap != null) {
            centerImage(displayBitmap.getWidth(), displayBitmap.getHeight());
        }
        displayImageView.invalidate();
    }

    private void centerImage(int width, int height) {
        // Zero or negative sizes, or no bitmap, leave the matrix as it is.
        if (width <= 0 || height <= 0 || displayBitmap == null) {
            return;
        }
        // Fits the bitmap inside width × height, keeping proportions. A 400×300 bitmap in 800×600
        // gets scale 2 and offset (200,150). The offsets are integer-divided before conversion, so
        // an odd difference of 1 gives 0.
        float heightScale = height * 1.0f / displayBitmap.getHeight();
        float widthScale = width * 1.0f / displayBitmap.getWidth();
        float scale = Math.min(heightScale, widthScale);
        float translateX = (width - displayBitmap.getWidth()) / 2;
        float translateY = (height - displayBitmap.getHeight()) / 2;

        matrix.setTranslate(0f, 0f);
        matrix.setScale(scale, scale, displayBitmap.getWidth() / 2, displayBitmap.getHeight() / 2);
        matrix.postTranslate(translateX, translateY);
        confirmResultContainer.invalidate();
        displayImageView.setImageBitmap(displayBitmap);
    }

    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {

        }
    }



    private void updateFlashMode() {
        // The icon shows "on" only for torch mode; every other mode shows "off".
        if (cameraView.getCameraControl().getFlashMode() == ICameraControl.FLASH_MODE_TORCH) {
            lightButton.setImageResource(R.drawable.bd_ocr_light_on);
        } else {
            lightButton.setImageResource(R.drawable.bd_ocr_light_off);
        }

    }

    private void closeCamera() {
        // Only acts when hosted by a WebView. The call is posted to the WebView because
        // evaluateJavascript must run on its UI thread; the returned value is ignored.
        if (CameraCapture.isWebView && CameraCapture.cbWebview != null) {

            CameraCapture.cbWebview.post(new Runnable() {
                @Override
                public void run() {
                    String closeCamera = "window.closeCamera()";
                    CameraCapture.cbWebview.evaluateJavascript(closeCamera,
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                }
            });
        }
    }

    private Bitmap rotateBitmap(Bitmap origin, float alpha) {
        // A null input yields null.
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
        // createBitmap may return the same object when the rotation leaves it unchanged; only a
        // new bitmap causes the original to be recycled, so callers must use the returned one.
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin)) {
            return newBM;
        }
        origin.recycle();

        return newBM;
    }

    private void cropAndConfirm() {
        // Pauses the preview and refreshes the icon, then saves directly, skipping the confirm
        // screen.
        cameraView.getCameraControl().pause();
        updateFlashMode();

        doConfirmResult();
    }

    private void doConfirmResult() {

        Log.i("CameraActivity", "doConfirmResult");

        // File writing, the lock wait and encoding run off the UI thread; anything touching views
        // is posted back through handlers.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Overwrites outputFile with whatever bitmap displayImageView is showing, as
                    // JPEG at quality 100; an IOException is only printed and the result is still
                    // reported.
                    FileOutputStream storeOut = new FileOutputStream(outputFile);
                    Bitmap store = ((BitmapDrawable) displayImageView.getDrawable()).getBitmap();
                    store.compress(Bitmap.CompressFormat.JPEG, 100, storeOut);
                    storeOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The caller receives the content type and the file path under "bitmap_path".
                Intent intent = new Intent();
                intent.putExtra(KEY_CONTENT_TYPE, contentType);
                intent.putExtra("bitmap_path", outputFile.getPath());
                setResult(RESULT_OK, intent);

                // The JSON result is built only if a plugin callback or a WebView exists to
                // receive it.
                if (hxObjc != null || CameraCapture.cbWebview != null) {
                    String filePath = outputFile.getPath();
                    JSONObject photoObj = new JSONObject();
                    try {
                        photoObj.put("result", "success");

                        if (filePath != null && filePath.length() > 0) {
                            // 等待 .lock 文件消失，最多约 2 秒
                            try {

                                File lockFile = new File(filePath + ".lock");
                                // Waits while a sibling ".lock" file exists, counting milliseconds
                                // in 30 ms steps. The loop sleeps at counts 0 through 1980 and
                                // breaks at 2010, so at most 67 sleeps, about 2 s.
                                int retryCount = 0;
                                int maxRetry = 2000;
                                while (lockFile.exists()) {
                                    if (retryCount >= maxRetry) {
                                        break;
                                    }
                                    retryCount += 30;
                                    Thread.sleep(30);
                                }
                                Log.i("PluginExt.java.hx:", "callbackFromCamera sec=" + retryCount);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // data is the file re-read and Base64-encoded by encodeImage; type is the
                        // collection mode, 0 whole page or 1 single.
                        photoObj.put("data", encodeImage(filePath));
                        photoObj.put("path", filePath);
                        photoObj.put("type", collectionMethod);
                        photoObj.put("isSingle", CameraCapture.isSingle);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (CameraCapture.isWebView && CameraCapture.cbWebview != null) {

                        Log.d("CameraActivity", "photoObj = " + photoObj.toString());

                        // The JSON object becomes the literal argument of window.getBackPhoto.
                        // JSONObject.toString escapes the newlines that Base64.DEFAULT inserts, so
                        // the script stays one valid expression.
                        final String backString = "window.getBackPhoto(" + photoObj.toString() + ")";

                        CameraCapture.cbWebview.post(new Runnable() {
                            @Override
                            public void run() {
                                CameraCapture.cbWebview.evaluateJavascript(backString,
                                        new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String value) {

                                            }
                                        });
                            }
                        });
                    } else {
                        // Plugin route: the JSON goes to the Cordova CallbackContext.
                        hxObjc.success(photoObj);
                    }
                }

                // finish runs after setResult, so the caller sees RESULT_OK with the extras.
                finish();
            }
        }.start();
    }

    private String encodeImage(String path) {
        // Shows the loading dialog while the file is re-read and compressed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading.show();
            }
        });
        if (path == null || path.length() == 0) {
            return null;
        }
        // The format follows the lowercased extension: "…/pic.jpg" gives "jpg". A path without a
        // dot keeps "unknow" and ends in the empty-string branch.
        int i = path.lastIndexOf(".");
        String postfix = "unknow";

        if (i != -1) {
            postfix = path.toLowerCase().substring(i + 1);
        }
        Bitmap bit = BitmapFactory.decodeFile(path);
        if (bit == null) {
            return null;
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (postfix.equals("png")) {
                bit.compress(Bitmap.CompressFormat.PNG, 100, baos);
            } else if (postfix.equals("jpg") || postfix.equals("jpeg")) {
                // Starts at quality 80 and lowers it by 10 while the size in whole KB is over 500,
                // that is 513024 bytes or more. For example, 80 gives 900 KB, 70 gives 600 KB and
                // 60 gives 450 KB, so 60 is used.
                int q = 80;
                int maxLength = 500;
                bit.compress(Bitmap.CompressFormat.JPEG, q, baos);

                // 超过500k 将会进行压缩处理
                while (baos.toByteArray().length / 1024 > maxLength) {	// 循环判断如果压缩后图片是否大于500kb,大于继续压缩
                    baos.reset();	// 重置baos即清空baos
                    q -= 10;
                    bit.compress(Bitmap.CompressFormat.JPEG, q, baos);// 这里压缩q%，把压缩后的数据存放到baos中
                }
            } else if (postfix.equals("webp")) {
                bit.compress(Bitmap.CompressFormat.WEBP, 100, baos);
            } else {
                return "";
            }
            byte[] bitData = baos.toByteArray();

            // Base64.DEFAULT wraps the output into lines; the text is returned as is.
            bitData = Base64.encode(bitData, Base64.DEFAULT);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loading != null) {
                        loading.dismiss();
                        loading.cancel();
                    }

                }
            });
            return new String(bitData);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tells a hosting page the camera is closing, then default handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeCamera();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the DATA column of the first row. When the resolver returns no cursor, no row or no
     * DATA column, the URI's own path is used.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String uri = null;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            uri = contentUri.getPath();
        } else {
            boolean hasRow = cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            uri = hasRow && idx >= 0 ? cursor.getString(idx) : contentUri.getPath();
            cursor.close();
        }
        return uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick is ignored and the current screen stays.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // The picked file is decoded both by the crop view and into displayBitmap, so the same
            // path is resolved twice.
            cropView.setFilePath(getRealPathFromURI(uri));
            setFilePath(getRealPathFromURI(uri));

            // Routes the picked image like a shot from the camera: whole page goes straight to
            // confirm, single question goes to cropping.
            if (collectionMethod == 0) {
                displayImageView.setImageBitmap(displayBitmap);
                showResultConfirm();
            } else {
                showCrop();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request is handled; storage results return here.
        if (requestCode != PERMISSIONS_REQUEST_CAMERA) {
            return;
        }
        // An empty result array, as from an interrupted request, counts as a denial and shows the
        // toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cameraView.getCameraControl().refreshPermission();
        } else {
            Toast.makeText(getApplicationContext(), R.string.camera_permission_required,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mOrientationEventListener != null) {
            // Stops sensor callbacks while paused; onResume enables them again.
            mOrientationEventListener.disable();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stops the preview started in onStart.
        cameraView.stop();
    }

    private int setM_Orientation(int m_Orientation) {
        // Snaps a raw sensor angle to 0, 90, 180 or 270. For example, 20 and 330 give 0, 300 gives
        // 90, 180 gives 180 and 100 gives 270. Values on no open range, such as 0, 40 to 45, 135,
        // 225, 315 or -1, fall through to 0.
        if (m_Orientation > 0 && m_Orientation < 40) {
            //正向拍摄
            return 0;
        } else if (315 < m_Orientation && m_Orientation < 360) {
            //正向拍摄
            return 0;
        } else if (225 < m_Orientation && m_Orientation < 315) {
            //逆时针旋转
            return 90;
        } else if (135 < m_Orientation && m_Orientation < 225) {
            //逆向拍摄
            return 180;
        } else if (45 < m_Orientation && m_Orientation < 135) {
            //顺时针旋转
            return 270;
        } else {
            return 0;
        }
    }
}
