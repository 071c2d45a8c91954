package alten.AltenMovies;

import alten.SDKMobile.base.AltenApplication;
import alten.SDKMobile.base.cache.ImageId;
import alten.SDKMobile.base.utils.AltenLog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class ImageViewSync extends ImageView {

     private ImageId img;
     private Context ctx;
     private boolean animation;

    /**
     * @param context. ApplicationContext
     * @param attrs. Set of attributes
     * @param defStyle
     * */
    public ImageViewSync(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ctx=context;
        animation=true;
    }

    /**
     * @param context. ApplicationContext
     * @param attrs. Set of attributes
     * */
    public ImageViewSync(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx=context;
        animation=true;
    }

    /**
     * @param context. ApplicationContext
     * */
    public ImageViewSync(Context context) {
        super(context);
        ctx=context;
        animation=true;
    }

    /**
     * To desactivate the animation.
     * */
    public void desactivateAnimation(){
        this.animation=false;
    }

    /**
     * To activate the animation of the imageview
     * */
    public void activateAnimation(){
        this.animation=true;
    }


    private final Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            displaypicture();

        }
    };

    private void displaypicture(){
        Bitmap btm = (AltenApplication.cacheservice.decodePicture(img, true));
        if(btm!=null){
            setImageBitmap(btm);
            this.invalidate();
            AltenLog.e("tagcache", "messagedisplay "+btm+" "+AltenApplication.cacheservice+" "+img);
            launchAnimation();
            img.setTag("notnull");
        }
     }

    /**
     * Set an imageId to a ImageViewCache
     * This method will set the default picture while it will look fot the picture
     * The picture will be displayed usind a call back
     *
     * @param img. The imageIg that's linked to the imageview
     * @param fling. If the effect of the scroller is entered or not
     * @param ressourcenotdispo. Default picture associated with this IamgeViewCache
     * */
    public void setImageId(ImageId img,boolean fling, int ressourcenotdispo) {
        this.img=img;
        img.setHandler(handler);
        AltenLog.e("tagview", "messagefling"+fling);
        Bitmap btm= (AltenApplication.cacheservice.decodePicture(img, !fling));

        if(btm!=null) {
            setImageBitmap(btm);
            img.setTag("notnull");
        }else {
            setImageResource(ressourcenotdispo);
            img.setTag("null");
        }

    }

    private void launchAnimation(){
        if (img.getTag()!=null && img.getTag().equals("null")&& animation) {
            Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.fade_in);
            this.setAnimation(anim);

        }

    }

}
