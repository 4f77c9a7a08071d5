/*
 * Runs one timed round of a word-finding game on a 4×5 grid of letter tiles. The constructor
 * parses a '#'-separated game string into tiles, solution words and per-length solution counts.
 * update feeds touch events to the down, drag and up handlers: a press starts a chain on a tile, a
 * drag extends it through unused neighbouring tiles, and a release checks the spelled word against
 * the words still unfound and scores it. A GameState value shared by the handlers, present and two
 * CountDownTimers moves from a paused state to Running, then Done, or to Canceled on dispose. At
 * the end, SubmitScore runs at most once: it may show a results overlay and then sends the stats
 * on a background thread.
 */
package com.solbetia.games.wordsfree.screens;

import android.graphics.Typeface;
import android.os.CountDownTimer;

import com.solbetia.games.framework.Color;
import com.solbetia.games.framework.Graphics;
import com.solbetia.games.framework.Input;
import com.solbetia.games.framework.Pixmap;
import com.solbetia.games.framework.Screen;
import com.solbetia.games.wordsfree.actors.Letter;
import com.solbetia.games.wordsfree.actors.LetterGraphic;
import com.solbetia.games.wordsfree.control.GameAssetsController;
import com.solbetia.games.wordsfree.control.ScoreController;
import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.model.User;
import com.solbetia.games.wordsfree.model.WordsLanguage;
import com.solbetia.games.wordsfree.view.GameActivity;

import java.util.ArrayList;
import java.util.List;

public class GameScreen extends Screen {


    /**
     * Paused waits for a touch to start the single-player clock. MultiplayerPaused waits for the
     * start countdown and ignores touches. Running takes word input. Done lists the missed words
     * in pages. Canceled, set by doDispose, makes update and present return at once.
     */
    private enum GameState
    {
        Paused,
        Running,
        Done,
        Canceled,
        MultiplayerPaused
    }


    /**
     * Tile size in pixels, used through XAddition and YAddition as the width and height of a
     * tile's touch box; tiles are placed 93 px apart, so there is a 13 px gap between them.
     */
    public static int DefaultWidth = 80;
    public static int DefaultHeight = 80;
    private int _gameId;
    private ArrayList<Letter> _letterActors = new ArrayList<Letter>();
    private ArrayList<Letter> _pushedLetters = new ArrayList<Letter>();
    private ArrayList<String> _validStrings = new ArrayList<String>();
    private ArrayList<String> _guessedStrings = new ArrayList<String>();
    /**
     * Solution counts in order of word length: index 0 is length 2, up to index 8 for length 10,
     * as the paused screen reads them.
     */
    private ArrayList<Integer> _countOfSolutions = new ArrayList<Integer>();
    private int _currentScore;
    private Pixmap _successOrFailPixmap;
    /**
     * Number of presented frames the success or error image stays visible after a word is
     * released.
     */
    private final int SuccessOrFailMaxAge = 25;
    /**
     * Starting at the maximum keeps the feedback image hidden until the first word has been
     * judged.
     */
    private int _successOrFailAge = SuccessOrFailMaxAge;
    private boolean _errorLoadingGame;
    private String _gameString;
    private Letter _lastLetter;
    float XAddition = DefaultWidth;
    float YAddition = DefaultHeight;
    /**
     * Inset applied on every side of a tile's box on touch-down: a tile at x=13 accepts a press
     * only for 23 < x < 83.
     */
    int Spacing = 10;
    private boolean _submittedScore = false;
    private WordsLanguage _lang;
    private Typeface _textTypeface;
    private boolean _multiPlayerGame;
    private CountDownTimer _countDownTimer;
    private CountDownTimer _multiplayerStartTimer;
    private int _multiplayerGameId;
    /**
     * Seconds left on the displayed clock; 150 is shown as 02:30, and each timer tick subtracts
     * one.
     */
    private int _time;
    private GameState _gameState;
    /**
     * Zero-based page of the not-found list shown on the Done screen; _maxDrawStringsNotFoundPages
     * is the last reachable page.
     */
    private int _drawStringsNotFoundPage;
    private int _maxDrawStringsNotFoundPages;
    private int _maxPointsForWord;
    private GameActivity _game;
    /**
     * Set when the screen is being left, so SubmitScore skips the results overlay.
     */
    private boolean _closing;
    private Input _input;
    /**
     * Y coordinate of the current-word text; the separator lines are drawn one and two pixels
     * below it.
     */
    private int _letterLineStart;

    public GameScreen(GameActivity game, String gameString, boolean multiPlayerGame, int multiplayerGameId, WordsLanguage lang) {
        super(game);
        _letterActors = new ArrayList<Letter>();
        _pushedLetters = new ArrayList<Letter>();
        _validStrings = new ArrayList<String>();
        _guessedStrings = new ArrayList<String>();
        _countOfSolutions = new ArrayList<Integer>();

        _gameString = gameString;
        _multiPlayerGame = multiPlayerGame;
        _multiplayerGameId = multiplayerGameId;
        _textTypeface =  Typeface.createFromAsset(game.getAssets(), "fonts/COOPBL.TTF");
        _lang = lang;
        // Top-left corner of the first tile; LoadGame steps from here by 93 px per column and per
        // row.
        int startX = 13;
        int startY = 115;
        _letterLineStart = 95;
        _time = 60 * 2 + 30;

        if(multiPlayerGame)
        {
            // Seven seconds matches the 7000 ms start timer below; its ticks lower _time for the
            // "Starting in" text.
            _time = 7;
            _gameState = GameState.MultiplayerPaused;
        }
        else
        {
            _gameState = GameState.Paused;
        }
        // LoadGame builds the tiles and lists, or sets _errorLoadingGame; on error present shows
        // only the apology text.
        LoadGame(startX, startY);
        _drawStringsNotFoundPage = 0;
        _maxPointsForWord = 0;
        _game = game;
        createCountdownTimer();
        if(multiPlayerGame) {

            // Created but not started here; resume starts it. When it finishes it resets the clock
            // to the full round and starts the round timer.
            _multiplayerStartTimer = new CountDownTimer(7000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                        _time -=1;
                }

                @Override
                public void onFinish() {
                    _time = 60 * 2 + 30;
                    _gameState = GameState.Running;
                    // Recreates the round timer if it has been set to null, so start below has an
                    // object to call.
                    if(_countDownTimer == null) {
                        createCountdownTimer();
                    }
                    _countDownTimer.start();
                }
            };
        }
    }

    private void createCountdownTimer()
    {
        // 150-second round with one-second ticks; each tick lowers _time and onFinish ends the
        // round.
        _countDownTimer = new CountDownTimer((60 * 2 + 30) * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                _time -= 1;
            }

            @Override
            public void onFinish() {
                // The timer's ticks have brought _time to 0 by now; the clock stays at its end.
                _time = 0;
                _gameState = GameState.Done;
                _validStrings = _validStrings == null ? new ArrayList<String>() : _validStrings;
                // Number of extra 24-entry pages of words not found. Integer division: 30 or 48
                // leftover words give 1, so pages 0 and 1 are reachable.
                _maxDrawStringsNotFoundPages = Math.abs((_validStrings.size() - 1) / 24);
                // Because the round ended on its own, _closing is still false, so SubmitScore
                // shows the overlay before sending the stats.
                SubmitScore();
            }
        };
    }

    @Override
    public void update(float deltaTime) {
        // Touches are dropped while cancelled or during the multiplayer countdown, so no chain can
        // begin before the round starts.
        if(_gameState == GameState.Canceled || _gameState == GameState.MultiplayerPaused)
        {
            return;
        }
        // The input is fetched from the game on the first update and reused after that.
        if(_input == null)
        {
            _input =  game.getInput();
        }
        List<Input.TouchEvent> touchEvents = _input.getTouchEvents();
        int len = touchEvents.size();
        // Events are handled in arrival order, so a press, drags and a release that arrive in one
        // batch still form a single chain.
        for(int i = 0; i < len; i++)
        {
            Input.TouchEvent event = touchEvents.get(i);
            switch (event.type)
            {
                case Input.TouchEvent.TOUCH_DOWN:
                     handleTouchDown(event);
                    break;
                case Input.TouchEvent.TOUCH_UP:
                     handleTouchUp();
                    break;
                case Input.TouchEvent.TOUCH_DRAGGED:
                     handleDragged(event);
                    break;
            }
        }

    }

    private void handleTouchDown(Input.TouchEvent event)
    {
        try {
            // Menu button
            if (inBounds(event, 13, 2, 156, 45))
            {
                _closing = true;
                SubmitScore();
                game.stopActivity();
            }
            if (_gameState == GameState.Running)
            {
                // With a 93 px pitch and boxes inset to 60 px, no two tile boxes overlap, so at
                // most one tile matches a press.
                for (Letter letter : _letterActors)
                {
                    if (event.x > letter.LocationX + Spacing && event.x < letter.LocationX + XAddition - Spacing
                            && event.y > letter.LocationY + Spacing && event.y < letter.LocationY + YAddition - Spacing)
                    {
                        // Hides any feedback image left from the previous word as soon as a new
                        // chain starts.
                        _successOrFailAge = SuccessOrFailMaxAge;
                        _lastLetter = letter;
                        _pushedLetters.add(letter);
                        letter.Activated = true;
                    }
                }
            }
            else if (_gameState == GameState.Done)
            {
                // The 50×50 boxes sit where present draws the arrow images, and the page index
                // stays within 0 to _maxDrawStringsNotFoundPages.
                if (inBounds(event, 20, 480, 50, 50) && _drawStringsNotFoundPage != 0)
                {
                    _drawStringsNotFoundPage--;
                }
                if (inBounds(event, 410, 480, 50, 50) && _drawStringsNotFoundPage != _maxDrawStringsNotFoundPages)
                {
                    _drawStringsNotFoundPage++;
                }
            } else if (_gameState == GameState.Paused)
            {
                // Only single-player games reach Paused here, since update returns early for
                // MultiplayerPaused; the first touch starts the round clock.
                _gameState = GameState.Running;
                _countDownTimer.start();
            }
        }
        catch (Exception ignored)
        {
        }
    }

    private void handleTouchUp()
    {
        try {
            if (_gameState == GameState.Running)
            {
                // The chain is spelled from the pushed tiles in the order they were added;
                // pressing C, dragging to A, then T gives "CAT".
                String created = getWord();
                if (_validStrings.contains(created.toUpperCase()))
                {
                    // Removing a word when it is found makes it score only once, and leaves
                    // _validStrings holding exactly the words not found for the Done screen.
                    _validStrings.remove(created.toUpperCase());
                    // Insert at index 0 so the FOUND list shows the newest word first.
                    _guessedStrings.add(0, created.toUpperCase());
                    _successOrFailPixmap = GameAssetsController.Success;
                    _successOrFailAge = 0;
                    // The word's points also update the best single-word value sent with the
                    // stats.
                    int pointForString = ScoreController.GetPointForString(created.toUpperCase(), _lang);
                    if (_maxPointsForWord < pointForString)
                    {
                        _maxPointsForWord = pointForString;
                    }
                    _currentScore += pointForString;
                }
                else if (created.length() != 0)
                {
                    _successOrFailPixmap = GameAssetsController.Error;
                    _successOrFailAge = 0;
                }
                // Clearing every tile and the chain means each word starts fresh on the next
                // press.
                for (Letter letter : _letterActors)
                {
                    letter.Activated = false;
                }
                _pushedLetters.clear();
                // No tile anchors a drag until the next touch lands on one.
                _lastLetter = null;
            }
        }
        catch (Exception ignored)
        {
        }
    }

    private void handleDragged(Input.TouchEvent event)
    {
        try {
            if (_gameState == GameState.Running)
            {
                // A drag only extends a chain that began on a tile; a drag that started off the
                // grid does nothing.
                if (_lastLetter != null)
                {
                    for (Letter letter : _letterActors)
                    {
                        // Tiles already in the chain are skipped, so no tile is used twice in one
                        // word.
                        if (!letter.Activated)
                        {
                            if (letter.InBounds(event.x, event.y))
                            {
                                int dX = Math.abs(letter.Column - _lastLetter.Column);
                                int dY = Math.abs(letter.Row - _lastLetter.Row);
                                // Neighbours include diagonals: after row 1 column 2, row 2 column
                                // 3 (dX=1, dY=1) is accepted, while row 1 column 4 (dX=2) is not.
                                if (dX <= 1 && dY <= 1)
                                {
                                    _lastLetter = letter;
                                    letter.Activated = true;
                                    _pushedLetters.add(letter);
                                }
                                // The handler stops at the first unused tile under the finger,
                                // whether or not that tile was added.
                                return;
                            }
                        }

                    }
                }
            }
        }
        catch (Exception ignored)
        {
        }
    }

    @Override
    public void present(float deltaTime) {
        try {
            if (_gameState == GameState.Canceled)
            {
                return;
            }
            Graphics graphics = game.getGraphics();
            // Drawn every frame in this order: background, then menu button, then the score and
            // time panel, so each later image is drawn over the earlier ones.
            graphics.drawPixmap(GameAssetsController.Background, 0, 0);
            graphics.drawPixmap(GameAssetsController.Menu, 13, 2);
            graphics.drawPixmap(GameAssetsController.ScoreAndTime, 245, 2);
            if (_errorLoadingGame == false) {
                String timeString = getTimeString();
                int statsStartY = 32;
                graphics.drawTextCenter(timeString, 420, statsStartY, 25, Color.convert(0, 154, 205, 255), _textTypeface);
                // The score is right-aligned at 380 with a separator, and the time is centred at
                // 420, so they read as "score | time".
                graphics.drawTextRight(String.valueOf(_currentScore) + "   |   ", 380, statsStartY, 25, Color.convert(0, 154, 205, 255), _textTypeface);
                if (!(_gameState == GameState.Running || _gameState == GameState.Done))
                {
                    if (_gameState == GameState.Paused || _gameState == GameState.MultiplayerPaused) {
                        if(_multiPlayerGame == false) {
                            graphics.drawTextCenter("Ready?", 240, 200, 80, Color.convert(0, 154, 205, 255), _textTypeface);
                            graphics.drawTextCenter("(Touch screen)", 240, 270, 50, Color.convert(0, 154, 205, 255), _textTypeface);
                        }
                        else
                        {
                            // During the multiplayer wait _time starts at 7, so the countdown text
                            // shows for the whole wait.
                            if(_time <15) {
                                graphics.drawTextCenter("Starting in " + _time, 240, 200, 60, Color.convert(0, 154, 205, 255), _textTypeface);
                            }
                        }
                        graphics.drawTextCenter("HIDDEN WORDS", 240, 510, 35, Color.convert(0, 154, 205, 255), _textTypeface);
                        // _countOfSolutions needs at least nine entries; if it has fewer, get
                        // throws and the catch ends drawing for this frame.
                        graphics.drawTextLeftNormalFont("Length 2: " + String.valueOf(_countOfSolutions.get(0)), 30, 550, 25, Color.convert(0, 154, 205, 255));
                        graphics.drawTextLeftNormalFont("Length 3: " + String.valueOf(_countOfSolutions.get(1)), 30, 580, 25, Color.convert(0, 154, 205, 255));
                        graphics.drawTextLeftNormalFont("Length 4: " + String.valueOf(_countOfSolutions.get(2)), 30, 610, 25, Color.convert(0, 154, 205, 255));
                        graphics.drawTextLeftNormalFont("Length 5: " + String.valueOf(_countOfSolutions.get(3)), 30, 640, 25, Color.convert(0, 154, 205, 255));
                        graphics.drawTextLeftNormalFont("Length 6: " + String.valueOf(_countOfSolutions.get(4)), 30, 670, 25, Color.convert(0, 154, 205, 255));
                        graphics.drawTextLeftNormalFont("Length 7: " + String.valueOf(_countOfSolutions.get(5)), 30, 700, 25, Color.convert(0, 154, 205, 255));
                        graphics.drawTextLeftNormalFont("Length 8: " + String.valueOf(_countOfSolutions.get(6)), 250, 550, 25, Color.convert(0, 154, 205, 255));
                        graphics.drawTextLeftNormalFont("Length 9: " + String.valueOf(_countOfSolutions.get(7)), 250, 580, 25, Color.convert(0, 154, 205, 255));
                        graphics.drawTextLeftNormalFont("Length 10: " + String.valueOf(_countOfSolutions.get(8)), 250, 610, 25, Color.convert(0, 154, 205, 255));
                    }
                }
                else
                {
                    // Separator lines below the word
                    graphics.drawLine(0, _letterLineStart + 1, 480, _letterLineStart + 1, Color.convert(0, 154, 205, 255));
                    graphics.drawLine(0, _letterLineStart + 2, 480, _letterLineStart + 2, Color.convert(0, 154, 205, 255));
                    // Draw letters
                    for (Letter letter : _letterActors)
                    {
                        if (letter.Activated == true)
                        {
                            graphics.drawPixmap(letter.Active, letter.LocationX, letter.LocationY);
                        }
                        else
                        {
                            graphics.drawPixmap(letter.InActive, letter.LocationX, letter.LocationY);
                        }
                    }

                    if (_gameState == GameState.Running)
                    {
                        drawStringsMade();
                        graphics.drawTextCenter(getWord(), 240, _letterLineStart, 40, Color.convert(0, 154, 205, 255), _textTypeface);
                        // After a result, _successOrFailAge restarts at 0 and goes up once per
                        // frame here, so the image shows for 25 frames.
                        if (SuccessOrFailMaxAge > _successOrFailAge)
                        {
                            graphics.drawPixmap(_successOrFailPixmap, 400, 53);
                            _successOrFailAge += 1;
                        }
                    }
                    else if (_gameState == GameState.Done)
                    {
                        graphics.drawTextCenter("GAME DONE", 240, _letterLineStart, 40, Color.convert(0, 154, 205, 255), _textTypeface);
                        drawStringsNotFound();
                        // The arrows are drawn under the same conditions the touch handler checks
                        // before changing pages.
                        if (_drawStringsNotFoundPage != 0)
                        {
                            graphics.drawPixmap(GameAssetsController.ArrowLeft, 20, 480);
                        }
                        if (_drawStringsNotFoundPage != _maxDrawStringsNotFoundPages)
                        {
                            graphics.drawPixmap(GameAssetsController.ArrowRight, 410, 480);
                        }
                    }
                }
            }
            else
            {
                // Shown whenever LoadGame flagged an error; no tiles exist in that case.
                graphics.drawTextCenter("Sorry we could not load a game...", 240, _letterLineStart, 20, Color.convert(0, 154, 205, 255), _textTypeface);
                graphics.drawTextCenter("Please try again in a few minutes", 240, _letterLineStart + 30, 20, Color.convert(0, 154, 205, 255), _textTypeface);
            }
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Expects "id#letters#solutions#counts": a numeric id, at least 20 letter characters, and two
     * ';'-separated lists. A null string, an empty string or one of the listed server replies
     * marks a load error.
     */
    private void LoadGame(int startX, int startY)
    {
        if(_gameString == null)
        {
            _errorLoadingGame = true;
            return;
        }
        else if (_gameString.contains("Internal Server Error") ||
                _gameString.equals("NO_VALID_GAMES") ||
                _gameString.equals("ERROR_INPUT_TO_LONG") ||
                _gameString.equals("ERROR_EMAIL_PASSWORD_NOT_FOUND") ||
                _gameString.equals(""))
        {
            _errorLoadingGame = true;
            return;
        }

        String[] gameString = _gameString.split("#");
        try {
            // A non-numeric id sets the error flag and skips building the grid.
            this._gameId = Integer.parseInt(gameString[0]);
        }
        catch (Exception ignored)
        {
            _errorLoadingGame = true;
        }
        if(_errorLoadingGame == false)
        {
            ArrayList<Letter.LetterEnum> letterEnums = loadLettersFromGameString(gameString[1]);
            loadSolutionsFromGameString(gameString[2]);
            loadSolutionCountsFromGameString(gameString[3]);
            // Rows 1–4 and columns 1–5 give 20 tiles, taking the letters in order. Row 2, column 3
            // lands at x = 13 + 2·93 = 199 and y = 115 + 93 = 208.
            for (int row = 1; row < 5; row++)
            {
                for (int column = 1; column < 6; column++)
                {
                    _letterActors.add(new Letter(startX, startY, row, column, letterEnums.get(0)));
                    letterEnums.remove(0);
                    startX += 93;
                }
                startX = 13;
                startY += 93;
            }

            // Each tile gets two images from the shared graphics by matching letter type: the
            // activated one as Active and the other as InActive.
            for (Letter letter : _letterActors)
            {
                for (LetterGraphic graphic : GameAssetsController.LetterGraphics)
                {
                    if (graphic.Activated && letter.LetterType == graphic.LetterType)
                    {
                        letter.Active = graphic.Pixmap;
                    }
                    else if (!graphic.Activated && letter.LetterType == graphic.LetterType)
                    {
                        letter.InActive = graphic.Pixmap;
                    }
                }
            }
        }
    }

    /**
     * The special letter types map to their accented characters, and every other type uses its
     * constant name, so those names must be the letter itself.
     */
    public String getWord()
    {
        String word = "";
        for (Letter letter : _pushedLetters)
        {
            if (letter.LetterType == Letter.LetterEnum.Aa)
            {
                word += "Å";
            }
            else if (letter.LetterType == Letter.LetterEnum.Ae)
            {
                word += "Æ";
            }
            else if (letter.LetterType == Letter.LetterEnum.Oe)
            {
                word += "Ø";
            }
            else if (letter.LetterType == Letter.LetterEnum.SweA)
            {
                word += "Ä";
            }
            else if (letter.LetterType == Letter.LetterEnum.SweO)
            {
                word += "Ö";
            }
            else
            {
                word += letter.LetterType.toString();
            }
        }
        return word;
    }

    /**
     * Splits _time into minutes and seconds by thresholds, covering up to 2:59. For example, 135
     * gives "02:15", 65 gives "01:05" and 9 gives "00:09".
     */
    private String getTimeString()
    {
        int seconds = this._time;
        String timeString = "";
        if (this._time >= 60 * 2) { timeString = "02"; seconds = this._time - 2 * 60; }
        else if(this._time >= 60){ timeString = "01"; seconds = this._time - 60; }
        else{ timeString = "00"; }
        if (seconds >= 10){ timeString += ":" + seconds; }
        else{ timeString += ":0" + seconds; }
        return timeString;
    }

    /**
     * Draws up to 24 found words in three columns of eight at x 20, 173 and 325, starting at y 535
     * and 30 px apart; any words past 24 are not drawn.
     */
    private void drawStringsMade()
    {
        Graphics g = game.getGraphics();
        int count = 0;
        g.drawTextCenter("FOUND", 240, 510, 30, Color.convert(0, 154, 205, 255), _textTypeface);
        int x = 20;
        int y = 535;

        for(String st : _guessedStrings)
        {
            if(count == 8)
            {
                y = 535; x = 173;
            }
            if(count == 16){ y = 535; x = 325; }
            if(count == 24){ break; }
            g.drawTextLeftNormalFont(st, x, y, 25, Color.convert(0, 154, 205, 255));
            y += 30;
            count++;
        }
    }

    /**
     * count numbers the non-empty entries, and page p draws those with index from 24p up to
     * 24p+23. countShown places them in the same three-column layout, and it resets when a 24-slot
     * page is full.
     */
    private void drawStringsNotFound()
    {
        Graphics g = game.getGraphics();
        int count = 0;
        g.drawTextCenter("NOT FOUND", 240, 510, 30, Color.convert(0, 154, 205, 255), _textTypeface);
        int x = 20;
        int y = 535;
        int countShown = 0;

        for(String st : _validStrings)
        {
            // Empty entries are skipped without being counted, so they take no slot on any page.
            if (st.equals(""))
            {
                continue;
            }
            if (countShown == 8)
            {
                y = 535; x = 173;
            }
            else if (countShown == 16) { y = 535; x = 325; }
            else if (countShown == 24) { x = 20; y = 535; countShown = 0; }
            if (_drawStringsNotFoundPage == 0)
            {
                if (count < 24)
                {
                    g.drawTextLeftNormalFont(st, x, y, 25, Color.convert(0, 154, 205, 255)); countShown++;
                    y += 30;
                }
            }
            else
            {
                // Page 1 covers entries 24 to 47: greaterThan is 24 and lessThan is 48.
                int greaterThan = _drawStringsNotFoundPage * 24;
                int lessThan = (_drawStringsNotFoundPage + 1) * 24;
                if (greaterThan <= count && count < lessThan)
                {
                    g.drawTextLeftNormalFont(st, x, y, 25, Color.convert(0, 154, 205, 255));
                    countShown++;
                    y += 30;
                }
            }
            count++;
        }
    }

    @Override
    public void pause() {
         // Leaving the screen ends the round. The score is submitted and the activity finishes
         // through stopActivity, as the menu button does, and _closing keeps the overlay from showing.
         _closing = true;
        SubmitScore();
        game.stopActivity();
    }

    @Override
    public void resume() {
        // A multiplayer game starts its seven-second start countdown when the screen resumes.
        if(_multiPlayerGame)
        {
            _multiplayerStartTimer.start();
        }
    }

    @Override
    public void dispose() {
        doDispose();
    }

    /**
     * Menu, pause and the round timer all call this. The flag is set before any other work, so
     * only the first call builds and sends results, even if a later step throws.
     */
    private void SubmitScore()
    {
        try {
            if (_submittedScore == false) {
                _submittedScore = true;
                int count2 = 0, count3 = 0, count4 = 0, count5 = 0, count6 = 0, count7 = 0,  count8 = 0,  count9 = 0, count10 = 0;

                // Only lengths 2 to 10 are tallied; words of any other length count toward no
                // bucket.
                for (String st : _guessedStrings)
                {
                    int length = st.length();
                    switch (length)
                    {
                        case 2: count2++; break;
                        case 3: count3++; break;
                        case 4: count4++; break;
                        case 5: count5++; break;
                        case 6: count6++; break;
                        case 7: count7++; break;
                        case 8: count8++; break;
                        case 9: count9++; break;
                        case 10: count10++; break;
                    }
                }
                // The labels and values are built as two columns with matching lines. Lengths 2–6
                // always appear, and lengths 7–10 appear in both columns only when non-zero, so
                // each label stays on the same line as its number.
                StringBuilder leftScore = new StringBuilder();
                leftScore.append("Length 2 found\n");
                leftScore.append("Length 3 found\n");
                leftScore.append("Length 4 found\n");
                leftScore.append("Length 5 found\n");
                leftScore.append("Length 6 found\n");

                if (count7 > 0)
                {
                    leftScore.append("Length 7 found\n");
                }
                if (count8 > 0)
                {
                    leftScore.append("Length 8 found\n");
                }
                if (count9 > 0)
                {
                    leftScore.append("Length 9 found\n");
                }
                if (count10 > 0)
                {
                    leftScore.append("Length 10 found\n");
                }
                leftScore.append("\nMax points for a single word\n");

                StringBuilder rightScore = new StringBuilder();
                rightScore.append(count2 + "\n");
                rightScore.append(count3 + "\n");
                rightScore.append(count4 + "\n");
                rightScore.append(count5 + "\n");
                rightScore.append(count6 + "\n");

                if (count7 > 0)
                {
                    rightScore.append(count7 + "\n");
                }
                if (count8 > 0)
                {
                    rightScore.append(count8 + "\n");
                }
                if (count9 > 0)
                {
                    rightScore.append(count9 + "\n");
                }
                if (count10 > 0)
                {
                    rightScore.append(count10 + "\n");
                }
                // The leading blank line matches the blank line before the "Max points" label.
                rightScore.append("\n" + _maxPointsForWord + "\n");
                if(_closing == false) {
                    _game.createOverlayOnEndGame(leftScore.toString(), rightScore.toString(), _currentScore);
                }
                // If getUser returns null, reading its fields throws, and the catch ends the call
                // with no stats sent.
                User user = SettingsController.getUser();
                SubmitStatsThread sst = new SubmitStatsThread(user.Email, user.Password, _maxPointsForWord, _currentScore, _multiplayerGameId, _gameId, _multiPlayerGame, count2, count3, count4, count5, count6, count7, count8, count9, count10);
                // Sending runs on a new thread, so the game and UI code that called this does not
                // wait for the network.
                sst.start();
            }
        }
        catch (Exception ignored)
        {
        }
    }

    private void doDispose()
    {
        // Set first so update and present stop at once; they would otherwise touch the lists set
        // to null below.
        _gameState = GameState.Canceled;
        if (_countDownTimer != null)
        {
            _countDownTimer.cancel();
            _countDownTimer = null;
        }
        // A start countdown still running would set Running and start a round on this dead screen.
        if (_multiplayerStartTimer != null)
        {
            _multiplayerStartTimer.cancel();
        }
        _letterActors = null;
        _pushedLetters = null;
        _validStrings = null;
        _guessedStrings = null;
        _countOfSolutions = null;
    }

    /**
     * The comparisons are strict, so edges do not count: the menu box accepts x only from 14 to
     * 168.
     */
    public static boolean inBounds(Input.TouchEvent event, int x, int y, int width, int height)
    {
        if(event.x > x && event.x < x + width && event.y > y && event.y < y + height)
        {
            return true;
        }
        return false;
    }

    private void loadSolutionCountsFromGameString(String solutionsString)
    {
        String[] solutions = solutionsString.split(";");
        _countOfSolutions = new ArrayList<Integer>();

        for(String count : solutions)
        {
            // Each entry must parse as an integer; one that does not throws out of the load.
            _countOfSolutions.add(Integer.parseInt(count));
        }
    }

    private void loadSolutionsFromGameString(String solutionsString)
    {
        String[] solutions = solutionsString.split(";");
        _validStrings = new ArrayList<String>();

        for(String solution : solutions)
        {
            // The solutions are stored in upper case to match the upper-cased word checked in
            // handleTouchUp.
            _validStrings.add(solution.toUpperCase());
        }
    }

    private ArrayList<Letter.LetterEnum> loadLettersFromGameString(String letters) {
        ArrayList<Letter.LetterEnum> letterEnums = new ArrayList<Letter.LetterEnum>();
        for(char c : letters.toCharArray())
        {
            String stringValue = String.valueOf(c);
            // The accented letters are matched in lower case so both cases map to the same type;
            // every other character uses its upper-case enum name, and valueOf throws for a
            // character that has no constant.
            if(stringValue.toLowerCase().equals("å"))
            {
                letterEnums.add(Letter.LetterEnum.Aa);
            }
            else if(stringValue.toLowerCase().equals("ø"))
            {
                letterEnums.add(Letter.LetterEnum.Oe);
            }
            else if(stringValue.toLowerCase().equals("æ"))
            {
                letterEnums.add(Letter.LetterEnum.Ae);
            }
            else if(stringValue.toLowerCase().equals("ä"))
            {
                letterEnums.add(Letter.LetterEnum.SweA);
            }
            else if(stringValue.toLowerCase().equals("ö"))
            {
                letterEnums.add(Letter.LetterEnum.SweO);
            }
            else
            {
                letterEnums.add(Letter.LetterEnum.valueOf(stringValue.toUpperCase()));
            }
        }

        return letterEnums;
    }

    /**
     * Holds a copy of the values taken at submit time, so later changes to the screen's fields do
     * not change what is sent; run passes them to ScoreController on this thread.
     */
    private class SubmitStatsThread extends Thread
    {
        private final String email;
        private final String password;
        private final int maxPointsForWord;
        private final int currentScore;
        private final int multiplayerGameId;
        private final int gameId;
        private final boolean multiPlayerGame;
        private final int count2;
        private final int count3;
        private final int count4;
        private final int count5;
        private final int count6;
        private final int count7;
        private final int count8;
        private final int count9;
        private final int count10;

        public SubmitStatsThread(String email, String password, int maxPointsForWord, int currentScore, int multiplayerGameId, int gameId, boolean multiPlayerGame, int c2, int c3, int c4, int c5, int c6, int c7, int c8, int c9, int c10)
        {
            this.email = email;
            this.password = password;
            this.maxPointsForWord = maxPointsForWord;
            this.currentScore = currentScore;
            this.multiplayerGameId = multiplayerGameId;
            this.gameId = gameId;
            this.multiPlayerGame = multiPlayerGame;
            count2 = c2;
            count3 = c3;
            count4 = c4;
            count5 = c5;
            count6 = c6;
            count7 = c7;
            count8 = c8;
            count9 = c9;
            count10 = c10;
        }

        @Override
        public void run()
        {
            ScoreController.SubmitStats(email, password, maxPointsForWord, currentScore, multiplayerGameId, gameId, multiPlayerGame, count2, count3, count4, count5, count6, count7, count8, count9, count10);
        }
    }
}
