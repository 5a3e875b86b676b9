/*
 * Hosts a GL surface drawn by KRenderer, with a banner ad, a preloaded interstitial and a button
 * that opens a menu dialog. Horizontal and vertical drag deltas are posted to the GL thread, where
 * the renderer turns them into rotation. Dialog choices go through setMenu, which launches
 * settings, share, rate, more-apps or live-wallpaper intents. The lifecycle callbacks forward
 * pause and resume to both the banner and the GL view.
 */
package com.privolix.shivling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class KActivity extends Activity {
	private OverGLSurface mGLSurfaceView;
	private KRenderer krsnaLive;
	private InterstitialAd mInterstitialAd;
	private AdView banner;


	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.over_surface_btn);
        mGLSurfaceView = findViewById(R.id.gl_surface_view);
        krsnaLive = new KRenderer(this);
        // The client version must be set before setRenderer, and the renderer's GLES20 shaders
        // need an ES 2 context.
        mGLSurfaceView.setEGLContextClientVersion(2);
        mGLSurfaceView.setRenderer(krsnaLive);
        // The ads SDK is initialized before either ad is requested.
        MobileAds.initialize(this,"ADMOB_APP_ID_PLACEHOLDER");
        banner =  findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        banner.loadAd(adRequest);
        
        // The interstitial is loaded up front so it can be shown when the menu dialog is created.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("INTERSTITIAL_AD_UNIT_ID_PLACEHOLDER");
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialRequest);
        
        View button = findViewById(R.id.image_button);
        button.setOnClickListener(new View.OnClickListener() {

        	public void onClick(View v) {
        		// Dialog id 1 reaches onCreateDialog, which ignores the id and always builds the
        		// menu.
        		showDialog(1);
        	}
        });
        
        mGLSurfaceView.setOnTouchListener( new View.OnTouchListener () {
        	
            // These fields live in the listener instance, so the last position carries over from
            // one event to the next.
            float previousX, previousY;

			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
	        		if (event.getAction() == MotionEvent.ACTION_DOWN) {

	        		previousX = event.getX();
	                previousY = event.getY();}
	        		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
	                    final float deltaX = event.getX() - previousX;
	                    final float deltaY = event.getY() - previousY;
	                    previousX = event.getX();
	                    previousY = event.getY();

	                    // Queued onto the render thread, so xRotation is changed on the same
	                    // thread that reads it while drawing.
	                    mGLSurfaceView.queueEvent(new Runnable() {
	                        @Override public void run() {
	                        	krsnaLive.handleTouchDrag(deltaX, deltaY);
	                        }
	                    });
	                }
	                // Consuming the event keeps the following ACTION_MOVE events coming to this
	                // listener.
	                return true;
	            } else {
	                return false;
	            }

			}
		});
      
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        if (banner != null) {
            banner.pause();
        }
        // GLSurfaceView needs these calls to pause and resume its render thread along with the
        // activity.
        mGLSurfaceView.onPause();
    }
	@Override
    protected void onResume() {
        super.onResume();
        if (banner != null) {
            banner.resume();
        }
        mGLSurfaceView.onResume();
    }
	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (banner != null) {
			banner.destroy();
		}
		super.onDestroy();
	}

    /**
     * Maps the dialog position to an action: 0 opens settings, 1 shares a text message, 2 opens
     * the rating page, 3 searches for more apps, 4 opens the live wallpaper picker, and any other
     * value does nothing. The order must match R.array.menu_items.
     */
    private void setMenu(final int item) {
    	mGLSurfaceView.queueEvent( new Runnable() {
			@Override
			public void run() {
				 if (item == 0) {
					 Intent settingsActivity = new Intent(KActivity.this,
		                        SettingActivity.class);
					 startActivity(settingsActivity);
				     
				 }else if(item == 1){
					 Intent shareIntent = new Intent(Intent.ACTION_SEND);
					    shareIntent.setType("text/plain");
					    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check this 4D Shiva Lingam Live Wallpaper");
					    shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=com.privolix.shivling");
					    startActivity(Intent.createChooser(shareIntent, "Share"));
				 }else if(item == 2){
					 Intent rateIntent = new Intent(Intent.ACTION_VIEW);
					 rateIntent.setData(Uri.parse("market://details?id=com.privolix.shivling"));
					    startActivity(rateIntent);
				 }else if(item == 3){
					 Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
					 moreAppsIntent.setData(Uri.parse("market://search?q=pub:Example Studio"));
					    startActivity(moreAppsIntent);
				 }else if(item == 4){
			        Intent intent = new Intent();

			        // On API 16 and up the intent opens this app's wallpaper service directly;
			        // older versions get the generic live wallpaper chooser.
			        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			          intent.setAction(
			              WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			          intent.putExtra(
			              WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
			              new ComponentName("com.privolix.shivling",
			                  "com.privolix.wallpaper.GLWallpaperService"));
			        }else{
			          intent.setAction(
			              WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			        }
			        intent.putExtra(
			            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
			                new ComponentName("com.privolix.shivling",
			                    "com.privolix.wallpaper.GLWallpaperService"));
			        startActivity(intent);
			        // Closes this activity once the wallpaper picker has been started.
			        finish();
			      
				 }
			}
    		
    		});

    }
	@Override
    protected Dialog onCreateDialog(int id) {
        // The interstitial appears only if its load has finished; otherwise the menu opens without
        // it. Managed dialogs call this method when the dialog is first created.
        if (mInterstitialAd.isLoaded()) {
        	mInterstitialAd.show();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(getResources().getStringArray(R.array.menu_items),
        	new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int item) {
            	setMenu(item);
            }
        });
        return builder.create();
	}
}
