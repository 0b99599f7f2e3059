/*
 * Runs an image-cycling game round. A click disables the button and picks a result from 1 to 31. A
 * fast timer then cycles 36 images, and short slow timers repeat until the position lands on that
 * result. On landing, applyRollResult shows a dialog and plays a sound chosen by the result's
 * group of six, fixes the image and enables the button again. Five MediaPlayer fields are created
 * in onCreate, replaced by playSound and released in onDestroy, and the timer callbacks share the
 * int fields that hold the round state.
 */
package com.rentavia.tomatodo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.th3bl4ckcat.tomatodo.R;

public class Play extends Activity {
	/**
	 * One player per effect; each must exist before playSound, stopSounds or onDestroy touches it,
	 * which onCreate ensures.
	 */
	private MediaPlayer applauseSound, booSound, spinSound, goodSound, ohSound;
	private CountDownTimer countdown;
	
	private Button startButton;
	private ImageView mainImage;
	/**
	 * rollResult is the target in 1..31, imageIndex the position in 0..35, specialFace the image
	 * number 31..36 used only for result 31; timerDuration and tickInterval configure the next
	 * timer that startCountdown builds.
	 */
	private int rollResult = 0, imageIndex = 0, specialFace = 0, spareCounter = 0, spareValue = 1, timerDuration = 0, tickInterval = 0;
	
	/**
	 * Drawable names looked up by position: index i holds the image for result i+1, and
	 * advanceImage wraps at the array length of 36.
	 */
	private String[] imageNames = {"_1", "_2", "_3", "_4", "_5", "_6", "_7", "_8", "_9", "_10", "_11", "_12", "_13", "_14", "_15", "_16", "_17", "_18", "_19", "_20", "_21", "_22", "_23", "_24", "_25", "_26", "_27", "_28", "_29", "_30", "_31", "_32", "_33", "_34", "_35", "_36"};
	/**
	 * Order matters: applyRollResult picks by index, 0 for results 1-6 up to 4 for 25-30, and 5
	 * for 31; each key also names the drawable shown in the dialog.
	 */
	private String[] messageKeys = {"todos_ponen", "toma_2", "pon_2", "toma_1", "pon_1", "toma_todo"};
	
	/**
	 * Math.random() lies in [0,1), so the cast yields 1..31 inclusive; 31 is the special result.
	 */
	private int rollStep() {
		return (int) (Math.random()*31 + 1);
	}
	
	/**
	 * Same scheme over six values, giving 1..6.
	 */
	private int rollDie() {
		return (int) (Math.random()*6 + 1);
	}
	
	/**
	 * The background depends on the key's group, and an unknown key keeps the layout's default;
	 * the picture is the drawable whose name equals the key.
	 */
	public AlertDialog showMessageDialog(String msgType) {
		AlertDialog.Builder msgBuilder = new AlertDialog.Builder(Play.this);
		
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.mensaje, null);
		msgBuilder.setView(layout);
		
		switch(msgType){
			case("toma_1"):
			case("toma_2"):
				layout.setBackgroundResource(R.drawable.msg_good);
				break;
			case("todos_ponen"):
			case("pon_1"):
			case("pon_2"):
				layout.setBackgroundResource(R.drawable.msg_error);
				break;
			case("toma_todo"):
				layout.setBackgroundResource(R.drawable.msg_tt);
				break;
		}
		
		ImageView msgHolder = layout.findViewById(R.id.message);
		msgHolder.setImageResource(getResources().getIdentifier(msgType, "drawable", getPackageName()));
		
		// Closing silences the effect sounds but not the spin loop, which onFinish has already
		// stopped.
		msgBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				stopSounds();
				dialog.dismiss();
			}
		});
		
		return msgBuilder.show();
	}
	
	/**
	 * The fast phase of 6000 ms with a tick every 10 ms gives about 600 image steps; the special
	 * face is drawn only for result 31, before the spin starts.
	 */
	public void startRound() {
		timerDuration = 6000;
		tickInterval = 10;
		
		rollResult = rollStep();
		if (rollResult == 31){
			rollSpecialFace();
		}
		
		playSound(3);
		startCountdown();
	}
	
	/**
	 * 1 applause, 2 boo, 3 looping spin, 4 good, 5 oh; any other value does nothing. Each call
	 * releases the player in that field and puts a new one there.
	 */
	public void playSound(int soundType){
		switch (soundType) {
		case(1):
			applauseSound.release();
			applauseSound = MediaPlayer.create(Play.this, R.raw.aplausos);
			applauseSound.start();
			break;
		case(2):
			booSound.release();
			booSound = MediaPlayer.create(Play.this, R.raw.boo);
			booSound.start();
			break;
		case(3):
			spinSound.release();
			spinSound = MediaPlayer.create(Play.this, R.raw.girar);
			spinSound.setLooping(true);
			spinSound.start();
			break;
		case(4):
			goodSound.release();
			goodSound = MediaPlayer.create(Play.this, R.raw.good);
			goodSound.start();
			break;
		case(5):
			ohSound.release();
			ohSound = MediaPlayer.create(Play.this, R.raw.oh);
			ohSound.start();
			break;
		}
	}
	
	/**
	 * Builds a new timer from the current fields on each call. onFinish lands only when imageIndex
	 * equals rollResult, and otherwise chains a slow timer. Example: rollResult 9 stops once
	 * imageIndex has advanced to 9, so image _9 at index 8 was the last one shown.
	 */
	public void startCountdown(){
		countdown = new CountDownTimer(timerDuration, tickInterval){
			@Override
			public void onFinish() {
				if(rollResult == imageIndex){
					if(spinSound.isPlaying()){
						spinSound.stop();
					}
					applyRollResult();
				} else {
					startSlowCountdown();
				}
			}
			
			@Override
			public void onTick(long millisUntilFinished) {
				// Shows the current position and then moves on, so during a spin imageIndex points
				// one past the image on screen.
				mainImage.setImageResource(getResources().getIdentifier(imageNames[imageIndex], "drawable", getPackageName()));
				advanceImage();
			}
		}.start();
	}
	
	/**
	 * Slow phase after the fast one misses: one 100 ms timer at a time, re-entered from onFinish
	 * until the target is reached.
	 */
	public void startSlowCountdown(){
		timerDuration = 100;
		tickInterval = 100;
		startCountdown();
	}
	
	/**
	 * Groups: 31 uses key 5 with applause; 1-6 uses key 0 with boo; 7-12 and 19-24 use keys 1 and
	 * 3 with the good sound; 13-18 and 25-30 use keys 2 and 4 with the oh sound. Moving imageIndex
	 * onto the shown image makes the next spin start from there.
	 */
	public void applyRollResult(){
		switch(rollResult){
			case(31):
				showMessageDialog(messageKeys[5]);
				playSound(1);
				// The spin stopped at position 31, but the image shown is the special face; a die
				// of 4 gives specialFace 34 and image _34 at index 33.
				mainImage.setImageResource(getResources().getIdentifier(imageNames[specialFace - 1], "drawable", getPackageName()));
				imageIndex = specialFace - 1;
				break;
			case(1):
			case(2):
			case(3):
			case(4):
			case(5):
			case(6):
				showMessageDialog(messageKeys[0]);
				playSound(2);
				mainImage.setImageResource(getResources().getIdentifier(imageNames[rollResult - 1], "drawable", getPackageName()));
				imageIndex = rollResult - 1;
				break;
			case(7):
			case(8):
			case(9):
			case(10):
			case(11):
			case(12):
				showMessageDialog(messageKeys[1]);
				playSound(4);
				mainImage.setImageResource(getResources().getIdentifier(imageNames[rollResult - 1], "drawable", getPackageName()));
				imageIndex = rollResult - 1;
				break;
			case(13):
			case(14):
			case(15):
			case(16):
			case(17):
			case(18):
				showMessageDialog(messageKeys[2]);
				playSound(5);
				mainImage.setImageResource(getResources().getIdentifier(imageNames[rollResult - 1], "drawable", getPackageName()));
				imageIndex = rollResult - 1;
				break;
			case(19):
			case(20):
			case(21):
			case(22):
			case(23):
			case(24):
				showMessageDialog(messageKeys[3]);
				playSound(4);
				mainImage.setImageResource(getResources().getIdentifier(imageNames[rollResult - 1], "drawable", getPackageName()));
				imageIndex = rollResult - 1;
				break;
			case(25):
			case(26):
			case(27):
			case(28):
			case(29):
			case(30):
				showMessageDialog(messageKeys[4]);
				playSound(5);
				mainImage.setImageResource(getResources().getIdentifier(imageNames[rollResult - 1], "drawable", getPackageName()));
				imageIndex = rollResult - 1;
				break;
		}
		// Re-enabling only after landing keeps a second round from starting while a timer chain
		// runs.
		startButton.setEnabled(true);
	}
	
	/**
	 * Turns a die roll of 1..6 into image number 31..36, that is, the roll plus 30.
	 */
	public void rollSpecialFace() {
		specialFace = rollDie();
		switch(specialFace){
			case(1):
				specialFace = 31;
				break;
			case(2):
				specialFace = 32;
				break;
			case(3):
				specialFace = 33;
				break;
			case(4):
				specialFace = 34;
				break;
			case(5):
				specialFace = 35;
				break;
			case(6):
				specialFace = 36;
				break;
		}
	}
	
	public void stopSounds(){
		if(applauseSound.isPlaying()){
			applauseSound.stop();
		}
		
		if(booSound.isPlaying()){
			booSound.stop();
		}
		
		if(goodSound.isPlaying()){
			goodSound.stop();
		}
		
		if(ohSound.isPlaying()){
			ohSound.stop();
		}
	}
	
	/**
	 * Wraps 35 back to 0, so positions cycle over all 36 images.
	 */
	public void advanceImage() {
		imageIndex++;
		if(imageIndex == 36) {
			imageIndex = 0;
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_play);
        
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        // All five players must exist before the first click, since playSound releases the old
        // player before creating its replacement.
        applauseSound = MediaPlayer.create(Play.this, R.raw.aplausos);
        booSound = MediaPlayer.create(Play.this, R.raw.boo);
        spinSound = MediaPlayer.create(Play.this, R.raw.girar);
        goodSound = MediaPlayer.create(Play.this, R.raw.good);
        ohSound = MediaPlayer.create(Play.this, R.raw.oh);
        
        mainImage = findViewById(R.id.img_main);
        mainImage.setImageResource(R.drawable._1);
        
        startButton = findViewById(R.id.btn); // Boton
        startButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabling first stops a second click from starting an overlapping round.
				startButton.setEnabled(false);
				startRound();
			}
		});
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();		
		// A spin still running would go on to use the released players and this closed screen.
		if(countdown != null){
			countdown.cancel();
		}
		// Each player is stopped if it is playing and then released, so the fields must not be
		// used afterwards.
		if(applauseSound.isPlaying()){
			applauseSound.stop();
		}
		applauseSound.release();
		
		if(booSound.isPlaying()){
			booSound.stop();
		}
		booSound.release();
		
		if(spinSound.isPlaying()){
			spinSound.stop();
		}
		spinSound.release();
		
		if(goodSound.isPlaying()){
			goodSound.stop();
		}
		goodSound.release();
		
		if(ohSound.isPlaying()){
			ohSound.stop();
		}
		ohSound.release();
	}
}
