/*
 * Turns touch gestures and directional commands into moves on a GameState. Input is accepted only
 * while the state is running and no animation is in progress. The static tryMove and onTapTile
 * calls act at once. A drag is tracked across onTouchDown, onTouchMove and onTouchUp, which share
 * the selected cell, the down point and a moved flag until reset clears them at the end of each
 * gesture.
 */
package ro.dorvilio.puzzle.view;

import ro.dorvilio.puzzle.util.SoundManager;

public class GameInput {
	/**
	 * -1 means no cell is selected, and onTouchMove and onTouchUp then do nothing. onTouchDown can
	 * also store -1 for a point off the board.
	 */
	private int selectedTile = -1;
	private int downX = -1;
	private int downY = -1;
	private boolean moved = false;
	
	public GameInput(){
		reset();
	}

	/**
	 * Returns false without moving when input is disabled. True means only that the move was
	 * requested: at the top edge moveGapUp changes nothing.
	 */
	public static boolean tryMoveUp(GameState state){
		if(!isInputEnabled(state)){
			return false;
		}
		state.moveGapUp();
		return true;
	}
	
	/**
	 * A tap off the board (index -1), or one made while input is disabled, is ignored.
	 */
	public static void onTapTile(final int x, final int y, GameState state){
		int position = state.tileIndexAt(x, y);
		if (position != -1 && isInputEnabled(state)) {
			state.onTileTapped(position);
			return;
		}
	}
	
	public static boolean tryMoveDown(GameState state){
		if(!isInputEnabled(state)){
			return false;
		}
		
		state.moveGapDown();
		return true;
	}
	
	public static boolean tryMoveRight(GameState state){
		if(!isInputEnabled(state)){
			return false;
		}
		
		state.moveGapRight();
		return true;
	}
	
	public static boolean tryMoveLeft(GameState state){
		if(!isInputEnabled(state)){
			return false;
		}
		
		state.moveGapLeft();
		return true;
	}
	
	private static boolean isInputEnabled(GameState state) {
		return GameState.STATE_RUNNING == state.getState()
				&& state.isAnimating() == false;
	}

	public final void reset(){
		this.selectedTile = -1;
        this.downX = -1;
        this.downY = -1;
        this.moved = false;
	}
	
	public final void onTouchDown(final int x, final int y, GameState state){
		if (isInputEnabled(state)) {
            selectedTile = state.tileIndexAt(x, y);
            downX = x;
            downY = y;
        }
	}
	
	public final void onTouchUp(GameState state){
		// The highlight is cleared even if input has become disabled, but the move is applied only
		// while it is enabled. moved decides whether moveTile puts the tile into the gap or
		// returns it to its cell.
		if (selectedTile != -1) {
            state.setTileHighlight(selectedTile, TileDrawableView.STATE_NORMAL);

            if (isInputEnabled(state)) {
                if (moved) {
                	state.vibrate();
					SoundManager.playMoveSound();                
                }
                state.moveTile(selectedTile, moved);
            }
        }
        reset();
	}
	
	public final void onTouchMove(final int x, final int y, GameState state){
		if (selectedTile != -1) {
            // Highlight tile.
            state.setTileHighlight(selectedTile, TileDrawableView.STATE_SELECTED);

            if (isInputEnabled(state)) {
                int cols = state.getColumns();
                int rows = state.getRows();

                int gap = state.findGapIndex();  
                // Only a tile orthogonally next to the gap can be dragged. The column checks stop
                // row wrap-around: with 4 columns, cell 3 has 3+1 == 4, but 3%4 = 3 is the last
                // column, so no right drag is made.
                if (selectedTile + cols == gap) {
                	// moved holds the result of the latest drag step only, so dragging back under
                	// half a tile before release returns the tile to its cell.
                	moved = state.dragTileDown(downY, y, selectedTile);
                } else if (selectedTile - cols == gap) {
                	moved = state.dragTileUp(downY, y, selectedTile);
                } else if (selectedTile + 1 == gap && (selectedTile%cols) < cols-1 ) {
                	moved = state.dragTileRight(downX, x, selectedTile);
                } else if (selectedTile - 1 == gap && (selectedTile%cols) > 0){
                	moved = state.dragTileLeft(downX, x, selectedTile);
                }
            }
        }
	}
}
