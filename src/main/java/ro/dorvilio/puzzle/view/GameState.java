/*
 * Holds the puzzle model: a picture scaled to the board bounds and cut into a grid of tile views,
 * plus a GameStateBean whose order array maps each cell to the tile number shown there, with the
 * highest number marking the gap. Both constructors scale the picture, build the tiles and set the
 * solved order; restoreState may then swap in a saved bean and reposition the tiles. Input reaches
 * the moveGap methods, onTileTapped, the drag methods and moveTile, which move tile views, count
 * moves and start animation threads guarded by the animating flag. slideIntoGap swaps order
 * entries and detects the solved order. View updates look up the GameView by id.
 */
package ro.dorvilio.puzzle.view;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.MessageFormat;

import ro.dorvilio.puzzle.activity.GameActivity;
import ro.dorvilio.puzzle.animation.MoveMultipleTilesAnimationThread;
import ro.dorvilio.puzzle.animation.MoveTileAnimationThread;
import ro.dorvilio.puzzle.persistence.PersistenceUtility;
import ro.dorvilio.puzzle.seasons.R;
import ro.dorvilio.puzzle.util.GameEvent;
import ro.dorvilio.puzzle.util.GameStateBean;
import ro.dorvilio.puzzle.util.LevelData;
import ro.dorvilio.puzzle.util.SoundManager;
import ro.dorvilio.puzzle.util.Utils;

public final class GameState {
	/**
	 * State codes are stored in the bean's state field.
	 */
	public static int STATE_PAUSED = 0x00000001;
	public static int STATE_RUNNING = 0x00000002;
	public static int STATE_PREVIEW = 0x00000003;
	public static int STATE_SOLVED = 0x00000004;
	public static int STATE_NEW = 0x00000005;
	/**
	 * The grid size; the order array and the tile array both hold columns * rows entries.
	 */
	private int columns; 
	private int rows;
	/**
	 * The whole scaled picture as one view, drawn in the preview.
	 */
	private TileDrawableView boardView = null;
	/**
	 * Indexed by tile number, not by cell. The last entry stays null, as it stands for the gap.
	 */
	private TileDrawableView[] tiles = null;
	private Bitmap image;
	/**
	 * Holds the order array, move count, state code, shuffle moves and time. restoreState can
	 * replace it with a saved bean.
	 */
	private GameStateBean stateBean = null;
	private boolean greenBorderTip;
	/**
	 * -1 for a picture loaded from a file; otherwise it is the level passed to unlockLevel when
	 * the puzzle is solved.
	 */
	private int levelIndex;
	private boolean showTipButton;
	private boolean previewOnPause;
	GameActivity activity = null;
	/**
	 * Set when an animation thread starts. While it is true, further animation requests are
	 * dropped and GameInput ignores input. It is cleared through setAnimating.
	 */
	private boolean animating = false;
	private Rect boardBounds = null;
	/**
	 * viewUpdateHandler is passed to both animation threads and also receives the solved dialog
	 * builder. animationHandler goes only to the multi-tile animation.
	 */
	private Handler viewUpdateHandler = new ViewUpdateHandler(this);
	private Handler animationHandler = new GameStateHandler(this);
	
	/**
	 * The grid size and flags come from the level found by the image resource id. They must be set
	 * before buildTiles, which reads the picture, bounds, grid size and tip flag.
	 */
	public GameState(final GameActivity activity, final int resourceId, Rect boardBounds){
		this.image = BitmapFactory.decodeResource(activity.getResources(), resourceId);
		this.activity = activity;
		this.boardBounds = boardBounds;
		LevelData ld = Utils.findLevelByImage(resourceId);
		this.columns = ld.getColumns();
		this.rows = ld.getRows();
		this.greenBorderTip = ld.isGreenBorderTip();
		this.levelIndex = ld.ordinal();
		this.showTipButton = ld.isShowTipButton();
		this.previewOnPause = ld.isPreviewOnPause();
        this.tiles = new TileDrawableView[this.columns * this.rows];
        this.stateBean = new GameStateBean(new int[this.columns*this.rows], STATE_NEW);
        buildTiles();
        resetTileOrder();
	}
	
	/**
	 * Loads the picture from a file path for a square level of the given size. A picture that
	 * cannot be read leaves a plain board, and the game closes with a notice.
	 */
	public GameState(final GameActivity activity, Rect boardBounds, String filePath, boolean greenBorderTip, boolean showTipButton, boolean previewOnPause, int canvasSize){
		try{
		      File f = new File(filePath);
		      InputStream fis = new FileInputStream(f);
		      BufferedInputStream bis = new BufferedInputStream(fis);
		      image = BitmapFactory.decodeStream(bis);
	
		      bis.close();
		      fis.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// A failed read leaves image null. A blank bitmap the size of the board lets buildTiles
		// still run while the activity closes.
		if (image == null) {
			image = Bitmap.createBitmap(boardBounds.width(), boardBounds.height(), Bitmap.Config.RGB_565);
			Toast.makeText(activity, R.string.image_not_readable, Toast.LENGTH_LONG).show();
			activity.finish();
		}
		  	this.activity = activity;
		  	this.boardBounds = boardBounds;
		  	// The grid is square: a canvasSize of 4 gives 4 by 4, so 16 cells.
		  	this.columns = canvasSize;
			this.rows = canvasSize;
			this.greenBorderTip = greenBorderTip;
			this.levelIndex = -1;
			this.showTipButton = showTipButton;
			this.previewOnPause = previewOnPause;
	        this.tiles = new TileDrawableView[this.columns * this.rows];
	        this.stateBean = new GameStateBean(new int[this.columns*this.rows], STATE_NEW);
	        buildTiles();
	        resetTileOrder();
	}

	/**
	 * Clamps the dragged tile's top to the two-cell span from currentY to bottomCurrent. With
	 * height 100 and a span of 200 to 400, a top of 150 becomes 200. A top of 350, whose bottom
	 * 450 passes 400, becomes 400 - (450 - 350) = 300. The left edge is kept, and the whole view
	 * is redrawn.
	 */
	private void slideTileVertically(int positionY, int bottomAllowed, int position, int currentY, int bottomCurrent){
	    if (currentY > positionY) {
        	// keep the tile inside its upper limit
        	positionY = currentY;
        }
        else
        {
        	// keep the tile inside its lower limit
        	if (bottomCurrent < bottomAllowed)
        		positionY = bottomCurrent - (bottomAllowed - positionY); 
        }
        TileDrawableView tileToDrag = tiles[stateBean.getTiles()[position]];
        Rect boundsToDrag = tileToDrag.getBounds();
        tileToDrag.setPosition(boundsToDrag.left, positionY);
        ((GameView)activity.findViewById(R.id.game)).invalidate();
        
	}
	
	/**
	 * A request made while an animation runs is dropped and no move is counted. Otherwise the move
	 * is counted when the thread starts, not when it ends.
	 */
	private void startMoveAnimation(GameEvent ge){
		if(!animating){
			animating = true;
			MoveTileAnimationThread ma = new MoveTileAnimationThread(ge, this, MoveTileAnimationThread.DEFAULT_SPEED, viewUpdateHandler);
	    	ma.start();
			countMove();
		} 
	}
	
	
	/**
	 * Same clamping as slideTileVertically, on the x axis, keeping the tile's top.
	 */
	private void slideTileHorizontally(int positionX, int bottomAllowed, int position, int currentX, int bottomCurrent){
	    if (currentX > positionX) {
        	// keep the tile inside its left limit
        	positionX = currentX;
        }
        else
        {
        	// keep the tile inside its right limit
        	if (bottomCurrent < bottomAllowed)
        		positionX = bottomCurrent - (bottomAllowed - positionX); 
        }
        TileDrawableView tileToDrag = tiles[stateBean.getTiles()[position]];
        Rect boundsToDrag = tileToDrag.getBounds();
        tileToDrag.setPosition(positionX, boundsToDrag.top);
        ((GameView)activity.findViewById(R.id.game)).invalidate();
	}
	
	/**
	 * Unlike the single move, this thread also gets the GameView and animationHandler. The move
	 * counts once, however many tiles shift.
	 */
	private void startMultiMoveAnimation(GameEvent ge){
		if(!animating){
	    	animating = true;
	    	GameView gv = ((GameView)activity.findViewById(R.id.game));
	        MoveMultipleTilesAnimationThread ma = new MoveMultipleTilesAnimationThread(this, gv, ge, MoveTileAnimationThread.DEFAULT_SPEED, viewUpdateHandler, animationHandler);
	        ma.start();
	        countMove();
	    }
	 }
	
	 /**
	  * Uses one index both as a tile number and as a cell: tile p is marked correct exactly when
	  * cell p holds it. The null tile at the last index is skipped.
	  */
	 private void refreshTileState(int position){
         TileDrawableView tileToDrag = tiles[position];
         if(tileToDrag == null)
        	 return;
         if(position == stateBean.getTiles()[position])
            tileToDrag.setState(TileDrawableView.STATE_CORRECT);
         else
         	tileToDrag.setState(TileDrawableView.STATE_NORMAL);
	 }
	
	 /**
	  * The picture is rescaled to the board bounds, so later width/columns arithmetic on image
	  * matches the board. Tile sizes use integer division: a 301-pixel-wide board with 3 columns
	  * gives 100-pixel tiles, and the last pixel column is not cut into any tile.
	  */
	 private void buildTiles() {
         float scaleW = ((float)boardBounds.width()) / image.getWidth();
         float scaleH = ((float)boardBounds.height()) / image.getHeight();

         Matrix matrix = new Matrix();
         matrix.postScale(scaleW, scaleH);

         image = Bitmap.createBitmap(image, 0, 0,
                 image.getWidth(), image.getHeight(), matrix, true);
        
         boardView = new TileDrawableView(activity, image, 0, false);
         boardView.setPosition(boardBounds.left, boardBounds.top);
         int tileWidth = boardBounds.width()/columns;
         int tileHeight = boardBounds.height()/rows;
         
         // Create each tile from the image and set it into the array.
         for (int y = 0; y < rows; y++) {
             for (int x = 0; x < columns; x++) {
                 Bitmap tileImage = Bitmap.createBitmap(this.image,
                         x * tileWidth, y * tileHeight,
                         tileWidth, tileHeight);
                 tiles[x + y * columns] = new TileDrawableView(activity, tileImage, x + y * columns + 1, greenBorderTip);
                 tiles[x+y*columns].setPosition(boardBounds.left + x * tileWidth, boardBounds.top + y * tileHeight);
             }
         }
         // The bottom-right tile is dropped so its cell becomes the gap. Its number,
         // columns*rows-1, is the value findGapIndex looks for.
         tiles[columns * rows - 1] = null;
	}
	
	/**
	 * Sets the solved order 0..n-1.
	 */
	private void resetTileOrder(){
		int n = 0;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
            	this.stateBean.getTiles()[x + y * columns] = n;
                n++;
            }
        }
	}
	
	// internal update which counts the moves
	private void countMove()
	{
		// The bean is updated before the label, so the shown count matches getMoves.
		stateBean.setMoves(stateBean.getMoves()+1);
		((GameView)activity.findViewById(R.id.game)).updateMovesNumber();
	}
	
	/**
	 * Maps a point to a cell index. A point on a cell's exact far edge counts toward the lower
	 * cell: with width 100, x=200 gives column 1. Returns -1 left of the first column or outside
	 * the board, not if a column overflows.
	 */
	public final int tileIndexAt(final int x, final int y){
		// x and y are divided as given, with no boardBounds offset subtracted. A row past the last
		// gives a position of columns*rows or more, which returns -1.
		int width = image.getWidth()/columns;
		int height = image.getHeight()/rows;
		int posX= (x % width==0)?x/width-1:x/width;
		int posY= (y % height==0)?y/height-1:y/height;		
		int position = posX + posY * columns;
		if (posX < 0 || position < 0 || position >= columns * rows) {
	        return -1;
	    }
		return position;
	}
	
	/**
	 * Reads the tile view at a cell through the order array, so the gap cell yields null.
	 */
	public final TileDrawableView getTile(final int position){
		return tiles[stateBean.getTiles()[position]];
	}
	
	/**
	 * Places every tile at the cell given by the order array.
	 */
	public final void updateTilePositions(){
        // Cell i goes to column i % columns and row i / columns: with 4 columns, cell 6 is at
        // column 2, row 1. The null gap tile is skipped.
        int w = image.getWidth();
        int h = image.getHeight();
        int tileWidth = w / columns;
        int tileHeight = h / rows;
        
        int[] map = stateBean.getTiles();
        for (int i = 0; i < map.length; i++) {
            int n = map[i];
            TileDrawableView tile = tiles[n];
            if (tile != null) {
                int x = (i % columns) * tileWidth;
                int y = (i / columns) * tileHeight;
                tile.setPosition(x + boardBounds.left, y + boardBounds.top);
            }
        }
	}
	
	/**
	 * Ends a drag of a tile next to the gap. With slide true, the tile is set into the gap cell,
	 * the move is counted and slideIntoGap swaps the order. Otherwise the tile goes back to its
	 * own cell. The four cases are gap below, above, right and left, with the same row-wrap checks
	 * as GameInput.
	 */
	public final void moveTile(final int position, final boolean slide) {
        int gap = findGapIndex();
        int[] map = stateBean.getTiles();
        Rect boundsToInvalidate = null;
        // Gap below: newY is the tile's own row top. With tileHeight 100, top 0 and the tile in
        // row 1, newY is 100, and a slide places it at 200. The dirty rect covers both cells.
        if (position + columns == gap) {
            int i = position / columns;
            int tileHeight = image.getHeight()/rows;
            int newY = tileHeight * i + boardBounds.top;
            TileDrawableView movingTile = tiles[map[position]];
            Rect bounds = movingTile.getBounds();
            if (slide) {
            	movingTile.setPosition(bounds.left, newY + tileHeight);
            	countMove();
                slideIntoGap(position);
            } else {
     		   movingTile.setPosition(bounds.left, newY);
     		   refreshTileState(position);
     	   }
            // Invalidate tile region.
        	boundsToInvalidate = new Rect(bounds.left, newY,
        			bounds.right, newY + 2 * tileHeight);
        } else if (position - columns == gap) {
        	int i = position / columns;
        	int tileHeight = image.getHeight()/rows;
        	int newY = tileHeight * (i - 1) + boardBounds.top;
        	TileDrawableView movingTile = tiles[map[position]];
	        Rect bounds = movingTile.getBounds();
	        if (slide) {
	        	movingTile.setPosition(bounds.left, newY);
	        	countMove();
	            slideIntoGap(position);
	        } else {
	        	movingTile.setPosition(bounds.left, newY + tileHeight);
	        	refreshTileState(position);
	        }
	        // Invalidate tile region.
	        boundsToInvalidate = new Rect(bounds.left, newY,
				bounds.right, newY + 2 * tileHeight);
        }
        else if (position + 1 == gap && (position%columns)<columns-1) {
        	int i = position % columns;
            int tileWidth = image.getWidth()/columns;
            int newX = tileWidth * i + boardBounds.left;
            TileDrawableView movingTile = tiles[map[position]];
 	        Rect bounds = movingTile.getBounds();
	        if (slide) {
	        	movingTile.setPosition(newX + tileWidth, bounds.top);
	 	       	countMove();
	        	slideIntoGap(position);
	        } else{
	        	movingTile.setPosition(newX, bounds.top);
	        	refreshTileState(position);
	        }
	        // Invalidate tile region.
	        boundsToInvalidate = new Rect(newX, bounds.top,
				newX + 2 * tileWidth, bounds.bottom);
        } 
        else if (position-1 == gap && (position%columns) > 0){
        	int i = position % columns;
            int tileWidth = image.getWidth()/columns;
            int newX = tileWidth * (i-1) + boardBounds.left;
            TileDrawableView movingTile = tiles[map[position]];
 	        Rect bounds = movingTile.getBounds();
 	        if (slide) {
 	        	movingTile.setPosition(newX, bounds.top);
 	 	       	countMove();
 	        	slideIntoGap(position);
 	        } else{
 	        	movingTile.setPosition(newX + tileWidth, bounds.top);
 	        	refreshTileState(position);
 	        }
            // Invalidate tile region.
            boundsToInvalidate = new Rect(newX, bounds.top,
				newX + 2 * tileWidth, bounds.bottom);
        }

        // A cell not next to the gap leaves the rect null, which redraws the whole view.
        invalidateRect(boundsToInvalidate);
	}
	
	public final void invalidateRect(final Rect rect) {
		GameView gv = ((GameView)activity.findViewById(R.id.game));
		if (rect == null) {
			gv.invalidate();
		} else {
			gv.invalidate(rect);
		}
    }
	
	/**
	 * With null, the fresh solved order is kept in STATE_NEW. A saved bean replaces the current
	 * one. The label, stopwatch and start/stop button then follow its state: running resumes the
	 * timer, and paused calls startGame with the saved shuffle count. For a file picture, the grid
	 * size and flags are read back from the activity. Tile positions are recomputed last so the
	 * views match the restored order.
	 */
	public final void restoreState(final Object data){
		if(data == null){
			// initial state
			setState(STATE_NEW);
		}
		else{
			this.stateBean = (GameStateBean)data;
			GameView gv = ((GameView)activity.findViewById(R.id.game));
			gv.updateMovesNumber();
			gv.stopTimer();
			if(stateBean.getState()==STATE_RUNNING)
				resumeTimer();
			else if(stateBean.getState()==STATE_PAUSED)
				activity.startGame(stateBean.getShuffleMoves());
			activity.updateStartStopButton(stateBean.getState());
			if (activity.getExternalFilePath() != null
					&& activity.getExternalFilePath().trim().length() > 0) {
				this.columns = activity.getCanvasSize();
				this.rows = activity.getCanvasSize();
				this.greenBorderTip = activity
						.isGreenBorderTip();
				this.levelIndex = -1;
				this.showTipButton = activity.isShowTipButton();
				this.previewOnPause = activity.isPreviewOnPause();
			}
		}
		updateTilePositions();
		dumpTileOrder();
	}

	/**
	 * Clearing the flag lets new animations start and GameInput accept input again.
	 */
	public final void setAnimating(boolean animating) {
		this.animating = animating;
	}

	/**
	 * Runs on the animation thread once a tapped chain of tiles has moved, so the board is redrawn
	 * through postInvalidate.
	 */
	public final void onMovesCompleted(){
		((GameView)activity.findViewById(R.id.game)).postInvalidate();
	}
	/**
	 * The finger keeps its offset inside the tile: the top follows currentY minus the distance
	 * from the down point to the tile's starting top. With height 100, tile top 0, down at 30 and
	 * current at 85, newY = 55, so it returns true (at least half a tile).
	 */
	public final boolean dragTileDown(int downY, int currentY, int position){
		int height = image.getHeight()/rows;
		int row = position /columns;
		int topTile = height * row + boardBounds.top;
		int newY = currentY - (downY - topTile);
		slideTileVertically(newY, newY+height, position, topTile, topTile + 2 * height);
		return (newY - topTile) >= height / 2;
	}
	
	// Swaps the tile with the gap and checks whether the puzzle is solved.
	public final void slideIntoGap(final int position){
		int gap = findGapIndex();
		int[] map = stateBean.getTiles();
		int tile = map[position];
		map[position] = map[gap];
		map[gap] = tile;
		// The tile number is passed, so refreshTileState checks whether that tile now sits in its
		// own cell.
		refreshTileState(tile);
		// The solved check runs only in STATE_RUNNING; a matching order in any other state does
		// not end the game.
		if(stateBean.getState()==STATE_RUNNING){
			int[] order = stateBean.getTiles();
			boolean solved = true;
			for (int i = 0; i < order.length; i++) {
				if (order[i] != i) {
					solved = false;
					break;
				}
			}
			// On solving, the timer stops, the level is unlocked if the activity takes part, and
			// resume is turned off. A file picture then shows a dialog built here and handed to
			// viewUpdateHandler as the message object. A level opens the game-ended screen
			// instead.
			if(solved){
				setState(STATE_SOLVED);
				activity.getStopWatch().pause();
				if(activity.isParticipateInUnlock()){
					PersistenceUtility.unlockLevel(levelIndex);
				}
				PersistenceUtility.setResumeGameAvailable(false);
				if (activity.getExternalFilePath() != null
						&& activity.getExternalFilePath().length() > 0) {
					long time = activity.getStopWatch().getElapsedSeconds();
					String text = MessageFormat.format(activity.getString(R.string.external_image_done),
							Utils.formatTime(time), Integer.valueOf(stateBean.getMoves()));
					AlertDialog.Builder builder = new AlertDialog.Builder(activity).setIcon(R.drawable.icon)
							.setTitle(R.string.no_preview_title).setMessage(text)
							.setPositiveButton(R.string.close_label, new ReturnToTitleListener(this));
					Message message = Message.obtain();
					message.obj = builder;
					viewUpdateHandler.sendMessage(message);
					return;
				}
				activity.openGameEnded();
			}
		}
	}
	
	public final void setTileHighlight(int position, int state){
		TileDrawableView tile = getTile(position);
		if(tile!=null)
			tile.setState(state);
	}
	
	/**
	 * topTile is the gap row's top, and newY starts one tile below it. With height 100, gap top 0,
	 * down at 130 and current at 70, newY = 70 - (130 - 0 - 100) = 40, which is at most 50, so it
	 * returns true.
	 */
	public final boolean dragTileUp(int downY, int currentY, int position){
		int height = image.getHeight()/rows;
		int row = position /columns;
		int topTile = height * (row-1) + boardBounds.top;
		int newY = currentY - (downY - topTile - height);
		slideTileVertically(newY, newY+height, position, topTile, topTile + 2 * height);
		return (newY - topTile) <= height / 2;
	}
	
	public final TileDrawableView[] getTiles(){
		return tiles;
	}
	
	/**
	 * The gap moves up by animating the tile above it downward. Nothing happens when the gap is in
	 * the top row.
	 */
	public final void moveGapUp(){
		int i = findGapIndex();
        int index = i / columns;
        boolean isTopmostRow = (index == 0);
        if (!isTopmostRow) {
        	int position = i-columns;
        	startMoveAnimation(new GameEvent(GameEvent.DOWN, position));
			SoundManager.playMoveSound();                
        }
	}
	
	public final void setState(final int state){
		this.stateBean.setState(state);
	}

	/**
	 * Horizontal counterpart of dragTileDown: returns true once the tile has moved at least half a
	 * width toward the gap on its right.
	 */
	public final boolean dragTileRight(int downX, int currentX, int position){
		int width = image.getWidth()/columns;
		int column = position % columns;
		int leftTile = width * column + boardBounds.left;
		int newX = currentX - (downX - leftTile);
		slideTileHorizontally(newX, newX+width, position, leftTile, leftTile + 2 * width);
		return (newX - leftTile) >= width / 2;
	}
	
	/**
	 * Animates the tile below the gap upward. The bottom row is left alone.
	 */
	public final void moveGapDown(){
		int i = findGapIndex();
        int index = i / columns;
        boolean isBottomRow = (index == rows-1);
        if (!isBottomRow) {
        	int location = i+columns;
			startMoveAnimation(new GameEvent(GameEvent.UP, location));
			SoundManager.playMoveSound();
        }
	}
	
	public final void setShuffleMoves(int shuffleMoves){
		this.stateBean.setShuffleMoves(shuffleMoves);
	}
	
	/**
	 * leftTile is the gap column's left edge, and the tile starts one width to its right. It
	 * returns true once newX is within half a width of the gap.
	 */
	public final boolean dragTileLeft(int downX, int currentX, int position){
		int width = image.getWidth()/columns;
		int column = position % columns;
		int leftTile = width * (column-1) + boardBounds.left;
		int newX = currentX - (downX - leftTile - width);
		slideTileHorizontally(newX, newX+width, position, leftTile, leftTile + 2 * width);
		return (newX - leftTile) <= width / 2;
	}
	
	public final void moveGapRight(){
		int i = findGapIndex();
        // (i+1) % columns == 0 marks the last column: with 4 columns, gap 7 cannot move right.
        // Otherwise tile i+1 slides left.
        boolean isRightmostColumn = ((i + 1) % columns == 0);
        if (!isRightmostColumn) {
			startMoveAnimation(new GameEvent(GameEvent.LEFT, i+1));
			SoundManager.playMoveSound();
        }
	}
	
	/**
	 * A tapped cell in the gap's row or column starts a multi-tile animation in the gap's
	 * direction. A tap on the gap itself, or on a cell sharing neither line, is ignored.
	 */
	public final void onTileTapped(final int position){
        int gap = this.findGapIndex();
        int row = position / columns;
        int column = position % columns;
        
        int gapRow = gap / columns;
        int gapColumn = gap % columns;
        // the tiles are moved only on the X or Y axis - no oblique moves
        if (gapRow == row) { // same row
        	if(column !=gapColumn){
	        	if(column<gapColumn){
	        		// tile is left of the gap
	        		startMultiMoveAnimation(new GameEvent(GameEvent.RIGHT, position));
	        	}
	        	else{
	        		// tile is right of the gap
	        		startMultiMoveAnimation(new GameEvent(GameEvent.LEFT, position));
	        	}
        	}
        } else if (gapColumn == column && gapRow != row){ // same column
        	if(row<gapRow){
        		// tile is above the gap
        		startMultiMoveAnimation(new GameEvent(GameEvent.DOWN, position));
        	}
        	else{
        		// tile is below the gap
        		startMultiMoveAnimation(new GameEvent(GameEvent.UP, position));
        	}
        }
        // else do nothing
    }

	public final void moveGapLeft(){
		int i = findGapIndex();
        boolean isLeftmostColumn = ((i ) % columns == 0);
        if (!isLeftmostColumn) {
			startMoveAnimation(new GameEvent(GameEvent.RIGHT, i-1));
			SoundManager.playMoveSound();
        }
	}
	
	/**
	 * Searches for the highest tile number, columns*rows - 1. If it is not found, the loop ends at
	 * map.length, which is past the last cell.
	 */
	public final int findGapIndex(){
		int gap;
        int[] map = stateBean.getTiles();
        for (gap = 0; gap < map.length; gap++) {
            if (map[gap] == map.length - 1)
                break;
        }
        return gap;
	}
	
	public final int getState(){
		return this.stateBean.getState();
	}
	/**
	 * Copies the stopwatch's elapsed seconds into the bean before returning it, so the bean
	 * carries the current time. A missing stopwatch leaves the stored time unchanged.
	 */
	public final GameStateBean getStateBean(){
		if(activity.getStopWatch() !=null){
			long time = activity.getStopWatch().getElapsedSeconds();
			this.stateBean.setTime(time);
		}
		return this.stateBean;
	}
	
	public final void dumpTileOrder(){
		StringBuilder builder = new StringBuilder();
		int[] map = stateBean.getTiles();
		for (int i = 0; i < map.length; i++) {
			builder.append(map[i]);
			builder.append(" ");
        }
	}
	
	public final void resumeTimer(){
		activity.getStopWatch().start();
	}
	
	public final boolean isAnimating(){
		return this.animating;
	}
	
    public final int getMoves() {
        return this.stateBean.getMoves();
    }
    
    public final TileDrawableView getBoardView() {
        return this.boardView;
    }

    public final int getShuffleMoves(){
    	return this.stateBean.getShuffleMoves();
    }

	public final boolean isShowTipButton() {
		return showTipButton;
	}

	public final boolean isPreviewOnPause() {
		return previewOnPause;
	}
	
	public final boolean isGreenBorderTip(){
		return this.greenBorderTip;
	}
	
	public final int getColumns(){
		return this.columns;
	}
	
	public final int getRows(){
		return this.rows;
	}

	public final int getLevelIndex() {
		return levelIndex;
	}
	
	/**
	 * Runs only when vibration is enabled and the view has a vibrator. The pattern waits 0 ms,
	 * then vibrates for 50 ms; -1 means it does not repeat.
	 */
	public final void vibrate(){
		if(PersistenceUtility.isVibrationEnabled()){
			GameView gv = ((GameView)activity.findViewById(R.id.game));
			if(gv.getVibrator() !=null){
				gv.getVibrator().vibrate(new long[]{0, 50}, -1);
			}
		}
    }

}
