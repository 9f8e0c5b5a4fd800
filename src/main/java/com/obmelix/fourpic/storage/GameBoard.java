/*
 * Keeps the state of a letter puzzle's guess row and scrambled keyboard, and redraws both as rows
 * of tappable tiles. The constructor sizes two LetterSlot arrays, fills the keyboard from a save
 * or from the scrambled letters, then draws both rows; each redraw attaches click listeners that
 * move a tile between the arrays and redraw again. A tile's place is tracked on both sides:
 * guessSlots holds it by index and its guessViewId names the guess view it sits in, with 0 meaning
 * it is on the keyboard. revealLetters gives hints by simulating those same clicks, and a full
 * guess equal to the answer calls the game's solved handler.
 */
package com.obmelix.fourpic.storage;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelix.fourpic.R;
import com.obmelix.fourpic.model.GameConfig;
import com.obmelix.fourpic.model.LetterSlot;
import com.obmelix.fourpic.view.Game;

import java.util.Random;

public class GameBoard {

	private Game game;
	private LetterSlot[] guessSlots;
	private LetterSlot[] keyboardTiles;
	private String solution;
	// view ids of the keyboard tiles and guess slots start at these values
	public int keyboardIdBase = 200;
	public int guessIdBase = 100;
	/**
	 * Holds only the latest click sound; each click releases the previous player before creating a
	 * new one.
	 */
	MediaPlayer clickSound = null;

	public GameBoard(Game game) {
		this.solution = game.puzzleState.getAnswer();
		this.game = game;
		// Both arrays start all null; a null guess slot is empty and a null keyboard entry draws
		// as a blank tile.
		this.keyboardTiles = new LetterSlot[this.game.puzzleState.getScrambledLetters().length()];
		this.guessSlots = new LetterSlot[this.solution.length()];
		
		// On a new game each scrambled character becomes one tile with view id keyboardIdBase plus
		// its position; with a save, SaveManager fills the keyboard instead.
		if ( SaveManager.hasSave() ) {
			SaveManager.restoreKeyboard(this);
		} else {
			for (int k=0; k < this.game.puzzleState.getScrambledLetters().length();k++) {
				this.keyboardTiles[k] = new LetterSlot( String.valueOf( this.game.puzzleState.getScrambledLetters().charAt(k) ) , keyboardIdBase + k );
			}
		}

		this.rebuildKeyboard();
		this.rebuildGuessRow();
	}
	
	
	/**
	 * Reveals hint letters by moving the matching keyboard tile into place through performClick on
	 * the drawn views, so both rows must already be drawn. With currentLetter it fixes only slot
	 * 0; otherwise it fixes up to numLetters random slots. Returns true when at least one reveal
	 * happened.
	 */
	public boolean revealLetters(boolean currentLetter,int numLetters) {
		boolean reveleado=false;
		int librecontar=0;
		
		// Counts slots that are empty or hold an unrevealed letter, so a letter the user placed
		// still counts as open.
		for (int k = 0; k< this.guessSlots.length; k++) if (this.guessSlots[k]==null || this.guessSlots[k].getRevealedIndex()==-1) librecontar++;
		// si revelamos solo la letra actual
		if (currentLetter) {
			if (this.guessSlots[0]==null || this.guessSlots[0].getRevealedIndex()==-1) {
				// Needs more than one open slot, so a hint never fills the last open one.
				if (librecontar>1) {
				// Clicking an occupied slot 0 sends its letter back to the keyboard and leaves
				// slot 0 empty.
				if (this.guessSlots[0]!=null) {
					this.game.findViewById(guessIdBase).performClick();
				}
				int donde=-1;
				// Picks the last unrevealed keyboard tile whose letter matches the answer's first
				// letter; if none matches, nothing is revealed.
				for (int k=0;k< this.keyboardTiles.length; k++) {
					
					if (this.keyboardTiles[k]!=null && this.keyboardTiles[k].getRevealedIndex() == -1 
							&& 
							this.keyboardTiles[k].getLetter().equals(String.valueOf(this.solution.charAt(0))) ) {
							
				    	  donde=k;
				      }
				}
				
				if (donde!=-1 && this.keyboardTiles[donde].getLetter().equals(String.valueOf(this.solution.charAt(0)))) {
					  // A matching tile already sitting in another guess slot is sent back first,
					  // so it can be clicked again on the keyboard.
					  if (this.keyboardTiles[donde].getGuessViewId()!=0) {
						  this.game.findViewById(this.keyboardTiles[donde].getGuessViewId()).performClick();
					  }
					  // The tile has no revealed index yet, so the listener puts it in the first
					  // empty slot, which is slot 0 here; the tile is then marked as revealed at
					  // 0.
					  this.game.findViewById(keyboardIdBase + donde).performClick();
			      
					
					this.guessSlots[0].setRevealedIndex(0);
					
					this.rebuildGuessRow();
					this.rebuildKeyboard();
					reveleado=true;
				}
				}
			} else {
				
				// ya estaba relleno, no reveles
			}
		} else {
		// si revelamos N letras que no esten ya reveladas
		// poner un limite a numLetters
			if (numLetters >= librecontar) numLetters=librecontar-1;
			// numLetters was capped to the open count minus one, e.g. a 6-letter answer with 3
			// open slots and a request for 5 reveals 2. Each pass retries random indexes until one
			// is open and has a matching unrevealed keyboard tile.
			for (int k = 1; k <= numLetters; k++) {
				int lalibre = 1;
				
				while(lalibre!=0) {
					// A fresh Random each try; an index that is already revealed, or whose letter
					// has no free tile, just loops again.
					int torevelar = new Random().nextInt( this.solution.length() );
					
					if (this.guessSlots[torevelar]==null || this.guessSlots[torevelar].getRevealedIndex()==-1) {
						
						if (this.guessSlots[torevelar]!=null) {
							this.game.findViewById(guessIdBase + torevelar).performClick();
						}
						int donde2=-1;
						for (int i=0;i< this.keyboardTiles.length; i++) {
							if (this.keyboardTiles[i]!=null && this.keyboardTiles[i].getRevealedIndex() == -1 
									&& 
									 String.valueOf(this.solution.charAt(torevelar)).equals( this.keyboardTiles[i].getLetter() ) )   {
									
						    	  donde2=i;
						      }
						}
						
						if (donde2!=-1 && String.valueOf(this.solution.charAt(torevelar)).equals(this.keyboardTiles[donde2].getLetter())) {
							  if (this.keyboardTiles[donde2].getGuessViewId()!=0) {
								  this.game.findViewById(this.keyboardTiles[donde2].getGuessViewId()).performClick();
							  }
							  // Setting the revealed index before the click makes the keyboard
							  // listener put the tile at torevelar instead of the first empty
							  // slot.
							  this.keyboardTiles[donde2].setRevealedIndex(torevelar);
							  this.game.findViewById(this.keyboardTiles[donde2].getKeyboardViewId()).performClick();
					          
					          lalibre=0;
					          
						}
						
					} else {
						lalibre=1;
					}
				}
				
				reveleado=true;
			}
			// Redraws once after all reveals, so revealed slots show their locked background.
			this.rebuildGuessRow();
			this.rebuildKeyboard();
		}
		
		return reveleado;
	}
	
	public LetterSlot[] getGuessSlots() {
		return this.guessSlots;
	}
	
	public LetterSlot[] getKeyboardTiles() {
		return this.keyboardTiles;
	}

	/**
	 * Recreates every keyboard tile view and listener in two rows, with the first half (rounded
	 * down) in the first row. Sizing assumes at least 7 columns: with 12 tiles and a screen width
	 * of 720, each tile is (720 − 21) / 8 = 87 wide and (int)(1.2 × 87) = 104 tall.
	 */
	public void rebuildKeyboard() {
		
		((LinearLayout)this.game.findViewById(R.id.keyboard_linea1) ).removeAllViews();
		((LinearLayout)this.game.findViewById(R.id.keyboard_linea2) ).removeAllViews();
		
		int limite=this.keyboardTiles.length/2;
		int columnslots=limite;
		if (columnslots<7) columnslots=7;
		
		LayoutInflater inflater = LayoutInflater.from( this.game.getApplicationContext() );
				
		
		for ( int k = 0; k < this.keyboardTiles.length; k ++ ) {
			View parentView = inflater.inflate(R.layout.letra_posible, null, false);
			TextView laLetraPosible = parentView.findViewById(R.id.txtLetraPosible);
			
				
					
		    ViewGroup.LayoutParams lParams = laLetraPosible.getLayoutParams();
		    lParams.width=(GameConfig.screenWidth-(columnslots*3))/(  columnslots + 1 );
		    lParams.height=(int)( 1.2 * (  (GameConfig.screenWidth-(columnslots *3 ))/( columnslots + 1 ) ) ) ;
		    
			LinearLayout.LayoutParams lParams2 = (LinearLayout.LayoutParams)laLetraPosible.getLayoutParams();
		  	  lParams2.setMargins(0, 3, 3, 0);
		  	laLetraPosible.setLayoutParams(lParams2);
			
			laLetraPosible.setId(  keyboardIdBase + k );
			// A tile already placed in the guess row leaves a blank tile in its keyboard position,
			// so the other tiles keep their places.
			if (this.keyboardTiles[k]==null || this.keyboardTiles[k].getGuessViewId()!=0) {
				laLetraPosible.setText("");
				laLetraPosible.setBackgroundDrawable(this.game.getResources().getDrawable(R.drawable.fondovacio));
			
			}
			else {
				laLetraPosible.setText(String.valueOf(this.keyboardTiles[k].getLetter()));
				View.OnClickListener onMoveToGuess = new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (GamePrefs.isSoundActive()) {

							releasePlayer(clickSound);
							clickSound=MediaPlayer.create(game.getApplicationContext(), R.raw.click2);
							if (clickSound != null) clickSound.start();
						}
						 

						int keyId = v.getId();
						LetterSlot letter = keyboardTiles[keyId - keyboardIdBase];
						int nextOpenSlot = -1;

						// Retornar a la misma posicion siempre
						if (letter.getRevealedIndex()!=-1) {
							nextOpenSlot=letter.getRevealedIndex();		
						}
						else { // poner en la primera posicion libre
						
							for (int i = 0; i < guessSlots.length; i ++) {
								if (guessSlots[i] == null && nextOpenSlot == -1) {
									nextOpenSlot = i;
								}
							}
						} 
						
						// With no empty slot the click changes nothing.
						if (nextOpenSlot > -1) {
							letter.setGuessViewId( guessIdBase + nextOpenSlot );
							guessSlots[nextOpenSlot] = letter;

							rebuildGuessRow();
							rebuildKeyboard();

							// currentGuess pads empty slots with spaces, so this matches only once
							// the row is full.
							if ( solution.equals( currentGuess() ) ) {
								game.onPuzzleSolved();
							}
						}
					}
				};
				
				laLetraPosible.setOnClickListener(onMoveToGuess);

			}
				
			
			if (k<limite) {
				((LinearLayout)this.game.findViewById(R.id.keyboard_linea1) ).addView(parentView);
			} 
			else {
				((LinearLayout)this.game.findViewById(R.id.keyboard_linea2) ).addView(parentView);
			}
		
		}
	}
	
	/**
	 * Recreates one view per answer letter, using the same width formula as the keyboard with at
	 * least 7 columns over the answer length, and 1.3 times as tall.
	 */
	public void rebuildGuessRow() {
		((LinearLayout)this.game.findViewById(R.id.guess_linea)).removeAllViews();
		int columnslots=this.guessSlots.length;
		if (columnslots<7) columnslots=7;
		
		LayoutInflater inflater = LayoutInflater.from( this.game.getApplicationContext() );
		for ( int k = 0; k < this.guessSlots.length; k ++ ) {
			View parentView = inflater.inflate(R.layout.letra_solucion, null, false);
			TextView laLetraSolucion = parentView.findViewById(R.id.txtLetraSolucion);
			
			ViewGroup.LayoutParams lParams = laLetraSolucion.getLayoutParams();
			
			 lParams.width= (GameConfig.screenWidth-(columnslots*3))/( columnslots+1);
			 lParams.height=(int)( 1.3 * ( (GameConfig.screenWidth- (columnslots *3))/(columnslots+1) ) ); 
				 
			 LinearLayout.LayoutParams lParams2 = (LinearLayout.LayoutParams)laLetraSolucion.getLayoutParams();
			// right margin
		  	  lParams2.setMargins(0, 0, 3, 0);
		  	laLetraSolucion.setLayoutParams(lParams2);
			
			
			
			laLetraSolucion.setId(  guessIdBase + k );
			laLetraSolucion.setTextColor( this.game.getResources().getColor(R.color.black) );
			// Unrevealed letters get a listener that returns them to the keyboard; revealed ones
			// get a different background and no listener, so they cannot be removed.
			if (this.guessSlots[k] != null) {
				laLetraSolucion.setText(  String.valueOf( this.guessSlots[k].getLetter() ) );
				    
					// Retornar a la posicion que vino la primera vez
				if (this.guessSlots[k].getRevealedIndex()==-1) {
					
					
					View.OnClickListener onMoveToKeyboard = new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (GamePrefs.isSoundActive()) {
								
								releasePlayer(clickSound);
								clickSound=MediaPlayer.create(game.getApplicationContext(), R.raw.click2);
								if (clickSound != null) clickSound.start();
							}
							 
							int keyId = v.getId();
							// Clearing guessViewId first lets rebuildKeyboard draw the tile again
							// in its keyboard position.
							guessSlots[keyId - guessIdBase].setGuessViewId(0);
							guessSlots[keyId - guessIdBase ] = null;
							rebuildKeyboard();
							rebuildGuessRow();
						}
					};
					laLetraSolucion.setOnClickListener(onMoveToKeyboard);
				}
				else {
					laLetraSolucion.setBackgroundDrawable( this.game.getResources().getDrawable(R.drawable.fondoconmargen)  );
				}
			}
			else
				laLetraSolucion.setText( "" );

			((LinearLayout)this.game.findViewById(R.id.guess_linea)).addView(parentView);
			
			
		}
	}
	
	/**
	 * Stops the player only if it is playing, then releases it; null is ignored.
	 */
	public void releasePlayer(MediaPlayer player) {
		if (player!=null) {
			if (player.isPlaying()) {
				player.stop();
			}
		
			player.release();
		} 
	}
	
	/**
	 * Builds the row's text with one space per empty slot, e.g. "C T" for a 3-letter row whose
	 * middle slot is empty.
	 */
	public String currentGuess() {
		String palabracompletada="";
		for (int i = 0; i < this.guessSlots.length; i ++) {
			if (this.guessSlots[i] == null) {
				palabracompletada += " ";
			} else {
				palabracompletada += this.guessSlots[i].getLetter();
			}
		}
		return palabracompletada;
	}
}
