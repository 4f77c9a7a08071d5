/*
 * Loads the game's bitmap assets once into static fields shared by the whole process. It also
 * builds LetterGraphics, a list holding an inactive and an active pixmap for each letter.
 * LoadGraphics uses a null Background as its only guard, so the first call loads everything and
 * later calls return without doing any work. Letter images come from the inactive/ and active/
 * asset folders.
 */
package com.solbetia.games.wordsfree.control;

import android.graphics.Typeface;

import com.solbetia.games.framework.Graphics;
import com.solbetia.games.framework.Graphics.PixmapFormat;
import com.solbetia.games.framework.Pixmap;
import com.solbetia.games.wordsfree.actors.Letter.LetterEnum;
import com.solbetia.games.wordsfree.actors.LetterGraphic;

import java.util.ArrayList;

public class GameAssetsController {
	public static Pixmap Background;
	public static Pixmap Success;
	public static Pixmap Error;
	public static Pixmap Menu;	
	public static Pixmap ScoreAndTime;
	public static Pixmap ArrowLeft;
	public static Pixmap ArrowRight;
	
	/**
	 * Holds 62 entries after loading: two for each of the 26 letters added through
	 * createNewLetterGraphics and two for each of the five extra letters.
	 */
	public static ArrayList<LetterGraphic> LetterGraphics = new ArrayList<LetterGraphic>();
	
	public static Typeface TextTypeface;
	
	public static void LoadGraphics(Graphics graphics) {
		// Background doubles as the loaded flag. Clearing only Background would load the whole set
		// again and append a second copy of every letter graphic.
		if(Background == null) {
			Background = graphics.newPixmap("Background.png", PixmapFormat.ARGB8888);
			Success = graphics.newPixmap("Success.png", PixmapFormat.ARGB8888);
			Error = graphics.newPixmap("Error.png", PixmapFormat.ARGB8888);
			Menu = graphics.newPixmap("Menu.png", PixmapFormat.ARGB8888);
			ScoreAndTime = graphics.newPixmap("ScoreAndTime.png", PixmapFormat.ARGB8888);
			ArrowLeft = graphics.newPixmap("dialog_left.png", PixmapFormat.ARGB8888);
			ArrowRight = graphics.newPixmap("dialog_right.png", PixmapFormat.ARGB8888);
			
			
			createNewLetterGraphics(LetterEnum.C, graphics);
			createNewLetterGraphics(LetterEnum.D, graphics);
			createNewLetterGraphics(LetterEnum.E, graphics);
			createNewLetterGraphics(LetterEnum.F, graphics);
			createNewLetterGraphics(LetterEnum.G, graphics);
			createNewLetterGraphics(LetterEnum.H, graphics);
			createNewLetterGraphics(LetterEnum.A, graphics);
			createNewLetterGraphics(LetterEnum.I, graphics);
			createNewLetterGraphics(LetterEnum.J, graphics);
			createNewLetterGraphics(LetterEnum.K, graphics);
			createNewLetterGraphics(LetterEnum.L, graphics);
			createNewLetterGraphics(LetterEnum.M, graphics);
			createNewLetterGraphics(LetterEnum.B, graphics);
			createNewLetterGraphics(LetterEnum.N, graphics);
			createNewLetterGraphics(LetterEnum.O, graphics);
			createNewLetterGraphics(LetterEnum.P, graphics);
			createNewLetterGraphics(LetterEnum.Q, graphics);
			createNewLetterGraphics(LetterEnum.R, graphics);
			createNewLetterGraphics(LetterEnum.S, graphics);
			createNewLetterGraphics(LetterEnum.T, graphics);
			createNewLetterGraphics(LetterEnum.U, graphics);
			createNewLetterGraphics(LetterEnum.V, graphics);
			createNewLetterGraphics(LetterEnum.W, graphics);
			createNewLetterGraphics(LetterEnum.X, graphics);
			createNewLetterGraphics(LetterEnum.Y, graphics);
			createNewLetterGraphics(LetterEnum.Z, graphics);
			
			// The five extra letters use fixed file names and are added differently: all five
			// inactive entries first, then all five active ones, instead of interleaved pairs.
			LetterGraphics.add(new LetterGraphic(LetterEnum.Ae, false, graphics.newPixmap("inactive/Ae.png", PixmapFormat.ARGB8888)));
			LetterGraphics.add(new LetterGraphic(LetterEnum.Oe, false, graphics.newPixmap("inactive/Oe.png", PixmapFormat.ARGB8888)));
			LetterGraphics.add(new LetterGraphic(LetterEnum.Aa, false, graphics.newPixmap("inactive/Aa.png", PixmapFormat.ARGB8888)));
			LetterGraphics.add(new LetterGraphic(LetterEnum.SweA, false, graphics.newPixmap("inactive/SweA.png", PixmapFormat.ARGB8888)));
			LetterGraphics.add(new LetterGraphic(LetterEnum.SweO, false, graphics.newPixmap("inactive/SweO.png", PixmapFormat.ARGB8888)));
			
			LetterGraphics.add(new LetterGraphic(LetterEnum.Ae, true, graphics.newPixmap("active/Ae.png", PixmapFormat.ARGB8888)));
			LetterGraphics.add(new LetterGraphic(LetterEnum.Oe, true, graphics.newPixmap("active/Oe.png", PixmapFormat.ARGB8888)));
			LetterGraphics.add(new LetterGraphic(LetterEnum.Aa, true, graphics.newPixmap("active/Aa.png", PixmapFormat.ARGB8888)));
			LetterGraphics.add(new LetterGraphic(LetterEnum.SweA, true, graphics.newPixmap("active/SweA.png", PixmapFormat.ARGB8888)));
			LetterGraphics.add(new LetterGraphic(LetterEnum.SweO, true, graphics.newPixmap("active/SweO.png", PixmapFormat.ARGB8888)));

		}
	}
	
	/**
	 * The file name is built from the enum's toString. Entries are appended without checking for
	 * an existing one, so calling this twice for one letter leaves duplicates.
	 */
	public static void createNewLetterGraphics(LetterEnum letterEnum, Graphics graphics) {
		LetterGraphics.add(new LetterGraphic(letterEnum, false, graphics.newPixmap("inactive/" + letterEnum.toString() + ".png", PixmapFormat.ARGB8888)));
		LetterGraphics.add(new LetterGraphic(letterEnum, true, graphics.newPixmap("active/" + letterEnum.toString() + ".png", PixmapFormat.ARGB8888)));
	}
}
