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
	
	public static ArrayList<LetterGraphic> LetterGraphics = new ArrayList<LetterGraphic>();
	
	public static Typeface TextTypeface;
	
	public static void LoadGraphics(Graphics graphics) {
		if(Background == null) {
			Background = graphics.newPixmap("Background.png", PixmapFormat.ARGB8888);
			Success = graphics.newPixmap("Success.png", PixmapFormat.ARGB8888);
			Error = graphics.newPixmap("Error.png", PixmapFormat.ARGB8888);
			Menu = graphics.newPixmap("Menu.png", PixmapFormat.ARGB8888);
			ScoreAndTime = graphics.newPixmap("ScoreAndTime.png", PixmapFormat.ARGB8888);
			ArrowLeft = graphics.newPixmap("dialog_left.png", PixmapFormat.ARGB8888);
			ArrowRight = graphics.newPixmap("dialog_right.png", PixmapFormat.ARGB8888);
			
			
			createNewLetterGraphicNotActive(LetterEnum.C, graphics);
			createNewLetterGraphicNotActive(LetterEnum.D, graphics);
			createNewLetterGraphicNotActive(LetterEnum.E, graphics);
			createNewLetterGraphicNotActive(LetterEnum.F, graphics);
			createNewLetterGraphicNotActive(LetterEnum.G, graphics);
			createNewLetterGraphicNotActive(LetterEnum.H, graphics);
			createNewLetterGraphicNotActive(LetterEnum.A, graphics);
			createNewLetterGraphicNotActive(LetterEnum.I, graphics);
			createNewLetterGraphicNotActive(LetterEnum.J, graphics);
			createNewLetterGraphicNotActive(LetterEnum.K, graphics);
			createNewLetterGraphicNotActive(LetterEnum.L, graphics);
			createNewLetterGraphicNotActive(LetterEnum.M, graphics);
			createNewLetterGraphicNotActive(LetterEnum.B, graphics);
			createNewLetterGraphicNotActive(LetterEnum.N, graphics);
			createNewLetterGraphicNotActive(LetterEnum.O, graphics);
			createNewLetterGraphicNotActive(LetterEnum.P, graphics);
			createNewLetterGraphicNotActive(LetterEnum.Q, graphics);
			createNewLetterGraphicNotActive(LetterEnum.R, graphics);
			createNewLetterGraphicNotActive(LetterEnum.S, graphics);
			createNewLetterGraphicNotActive(LetterEnum.T, graphics);
			createNewLetterGraphicNotActive(LetterEnum.U, graphics);
			createNewLetterGraphicNotActive(LetterEnum.V, graphics);
			createNewLetterGraphicNotActive(LetterEnum.W, graphics);
			createNewLetterGraphicNotActive(LetterEnum.X, graphics);
			createNewLetterGraphicNotActive(LetterEnum.Y, graphics);
			createNewLetterGraphicNotActive(LetterEnum.Z, graphics);
			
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
	
	public static void createNewLetterGraphicNotActive(LetterEnum letterEnum, Graphics graphics) {
		LetterGraphics.add(new LetterGraphic(letterEnum, false, graphics.newPixmap("inactive/" + letterEnum.toString() + ".png", PixmapFormat.ARGB8888)));
		LetterGraphics.add(new LetterGraphic(letterEnum, true, graphics.newPixmap("active/" + letterEnum.toString() + ".png", PixmapFormat.ARGB8888)));
	}
}
