/*
 * Shows a cover layout with an open button; when it is pressed, a snapshot of the cover is cut
 * into left and right halves that slide apart as two doors. render reads the open type and
 * background image from the provider given to setDataProvider. Only for type 1 does it inflate the
 * cover and the door layer, so setDataProvider must come before render. The click handler
 * snapshots the cover, hides it and starts the two translate animations. The registered listener
 * is notified as the left animation starts, and the door layer is hidden when that animation ends.
 */
package com.melleren.app.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melleren.app.common.R;
import com.melleren.app.widgets.providers.BaseDataProvider;
import com.melleren.app.widgets.providers.OpenDoorAnimDataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Open Door Animation View
 * 开门动画效果图
 */
public class OpenDoorAnimView extends LinearLayout implements BaseView {

    /**
     * Set by setDataProvider; render and initOpenDoorViews dereference it without a null check, so
     * it must be set before render.
     */
    private OpenDoorAnimDataProvider dataProvider;

    private LinearLayout layout_start;
    private LinearLayout layout_rightleft;
    private LinearLayout rightLayout;
    private LinearLayout leftLayout;
    private ImageButton btn_start_open;
    private FrameLayout container;
    private LinearLayout animLayout;
    private ImageView img_left;
    private ImageView img_right;

    private Context mContext;
    private LayoutInflater mInflater;

    private OpenDoorAnimationEndListener mAnimEndListener;

    public OpenDoorAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // Fills the parent in both directions so the door halves can cover the whole area.
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
    }

    public OpenDoorAnimView(Context context) {
        super(context);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * 初始化开门状态下的视图
     *
     * @param ImageResourceid
     */
    private void initOpenDoorViews(int ImageResourceid) {
        // Uses the default cover layout unless the provider returns a layout id other than -1.
        int OpenlayoutId = R.layout.view_opendooranim_open;
        if (dataProvider.getResourceLayoutId() != -1) {
            OpenlayoutId = dataProvider.getResourceLayoutId();
        }
        layout_start = (LinearLayout) mInflater.inflate(OpenlayoutId, null);
        this.addView(layout_start, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        // Only positive ids are applied as the cover background; 0 or a negative id keeps the
        // inflated layout's own background.
        if (ImageResourceid > 0)
            layout_start.setBackgroundResource(ImageResourceid);
        // findViewById searches this view's whole tree, so whichever cover layout was inflated
        // must contain this button id, or the next line throws NullPointerException.
        btn_start_open = (ImageButton) findViewById(R.id.opendooranim_btn_open);
        btn_start_open.setOnClickListener(onClickListener);

        // The door layer is added as the second child; its animation container, halves and images
        // are then looked up by id across the whole tree.
        layout_rightleft = (LinearLayout) mInflater.inflate(R.layout.view_opendooranim_leftright, null);
        this.addView(layout_rightleft, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        animLayout = (LinearLayout) findViewById(R.id.opendooranim_animLayout);
        leftLayout = (LinearLayout) findViewById(R.id.opendooranim_Layout_left);
        rightLayout = (LinearLayout) findViewById(R.id.opendooranim_Layout_right);

        img_left = (ImageView) findViewById(R.id.opendooranim_imageview_left);
        img_right = (ImageView) findViewById(R.id.opendooranim_imageview_right);

    }


    /**
     * 门打开按钮点击监听
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Order matters: the snapshot must be taken while the cover is still visible, before
            // it is set to GONE and the doors animate.
            setBitmap();
            layout_start.setVisibility(View.GONE);
            doOpenDoor();
        }
    };

    private Animation outToLeftAnimation() {
        // Slides the view left by one full width of itself (X from 0 to -100%, Y unchanged) over
        // 500 ms, speeding up as it goes.
        Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * 获取内容为图片时的资源,动态分割
     */
    private void setBitmap() {
        // The drawing cache must be on for getDrawingCache to render the cover; the bitmap is
        // built from it before the cache is switched off again.
        layout_start.setDrawingCacheEnabled(true);
        // 获取layout_start内容，converBitmap就是图片
        Bitmap converBitmap = Bitmap.createBitmap(layout_start.getDrawingCache());
        layout_start.setDrawingCacheEnabled(false);

        // Cuts the snapshot into 2 columns by 1 row; piece 0 is the left half and piece 1 the
        // right, shown on the matching door images.
        List<OpenDoorAnimView.ImagePiece> pieces = this.split(converBitmap, 2, 1);
        img_left.setImageBitmap(pieces.get(0).bitmap);
        img_right.setImageBitmap(pieces.get(1).bitmap);
    }

    private List<OpenDoorAnimView.ImagePiece> split(Bitmap converBitmap, int xPiece, int yPiece) {
        List<OpenDoorAnimView.ImagePiece> pieces = new ArrayList<OpenDoorAnimView.ImagePiece>(xPiece * yPiece);

        int width = converBitmap.getWidth();
        int height = converBitmap.getHeight();
        // Integer division drops leftover pixels: a 721x400 bitmap split 2x1 gives two 360x400
        // pieces at x 0 and 360, leaving the last column out; an xPiece or yPiece of 0 throws
        // ArithmeticException.
        int pieceWidth = width / xPiece;
        int pieceHeight = height / yPiece;

        for (int i = 0; i < yPiece; i++) {
            for (int j = 0; j < xPiece; j++) {
                OpenDoorAnimView.ImagePiece piece = new OpenDoorAnimView.ImagePiece();
                // Pieces are numbered row by row, left to right: with xPiece 2, the piece at row
                // 0, column 1 gets index 1.
                piece.index = j + i * xPiece;
                int xValue = j * pieceWidth;
                int yValue = i * pieceHeight;
                piece.bitmap = Bitmap.createBitmap(converBitmap, xValue, yValue, pieceWidth, pieceHeight);
                pieces.add(piece);
            }
        }

        return pieces;
    }

    private void doOpenDoor() {
        // Makes the door layer visible before the left and right animations are loaded from
        // resources and attached.
        animLayout.setVisibility(View.VISIBLE);
        final Animation anim = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.translate_left);
        final Animation anim2 = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.translate_right);

        // Each half gets its own animation, but only the left one has a listener, so its timing
        // drives both callbacks.
        leftLayout.setAnimation(anim);
        rightLayout.setAnimation(anim2);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The registered listener is called at the start of the left animation, not at its
                // end.
                if (mAnimEndListener != null)
                    mAnimEndListener.animationEndListener();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the door layer once the left half finishes, so both children of this view
                // are gone.
                animLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setDataProvider(BaseDataProvider<?> dataProvider) {
        // The cast requires an OpenDoorAnimDataProvider; any other provider type throws
        // ClassCastException.
        this.dataProvider = (OpenDoorAnimDataProvider) dataProvider;
    }

    /**
     * One cell produced by split: its row-major position and its bitmap.
     */
    public class ImagePiece {
        public int index = 0;
        public Bitmap bitmap = null;
    }

    public void setAnimEndListener(OpenDoorAnimationEndListener animEndListener) {
        mAnimEndListener = animEndListener;
    }

    @Override
    public void render() {
        // Only open type 1 builds the views; any other type leaves this view empty.
        int OpenType = dataProvider.getOpenType();
        int ImageResourceid = dataProvider.getImageResourceid();
        if (OpenType == 1) {
            initOpenDoorViews(ImageResourceid);
        }
    }

}
