/*
 * Menu screen that plays looping background music and opens one of three other screens from its
 * buttons. The player is created and started in onCreate, paused in onPause, restarted in onResume
 * and stopped and released in onDestroy. The music therefore sounds only while this screen is in
 * front, and opening another screen pauses it through onPause.
 */
package com.rentavia.tomatodo;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.th3bl4ckcat.tomatodo.R;

public class Main extends Activity {
	private Button playButton, rulesButton, creditsButton;
	private MediaPlayer backgroundMusic;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The title feature has to be requested before setContentView, or the platform rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        
        // MediaPlayer.create returns a prepared player, so start can follow directly; every later
        // lifecycle method uses this field and needs it non-null.
        backgroundMusic = MediaPlayer.create(this, R.raw.intro_main);
        backgroundMusic.setLooping(true);
        backgroundMusic.start();
        
        playButton = findViewById(R.id.play); // Boton
        rulesButton = findViewById(R.id.reglas); // Reglas
        creditsButton = findViewById(R.id.creditos); // Creditos

        // Each button starts a new screen on top of this one without finishing it, so going back
        // returns here and onResume restarts the music.
        playButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent iplay = new Intent(Main.this, Play.class);
				startActivity(iplay);
			}
		});
        
        rulesButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent irules = new Intent(Main.this, Reglas.class);
				startActivity(irules);
			}
		});
        
        creditsButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent icredits = new Intent(Main.this, Creditos.class);
				startActivity(icredits);
			}
		});
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(backgroundMusic.isPlaying()){
			backgroundMusic.stop();
		}
		// onPause has already paused the music, so release unconditionally
		backgroundMusic.release();
	}
	
	@Override
	public void onPause(){
		super.onPause();		
		backgroundMusic.pause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		backgroundMusic.start();
	}
}
