/*
 * Keeps a list of id-tagged rectangles and moves them vertically and horizontally so that each
 * stays inside a boundary and no two neighbours in vertical order overlap. avoidCollisionRects
 * sorts by bottom edge (lowest first), clamps each rect to the boundary, and pushes each next rect
 * up above its overlapping predecessor. It then re-sorts by top edge and, only if clamping moved
 * something, pushes overlapping rects down. Rects are moved in place, so callers holding them see
 * the new positions. The boundary starts all zero until setBoundary is called.
 */
package com.lanlaza.nexplayerengine;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

class CollisionRectHelper {
	/**
	 * TAG's to be used with logger
	 */
	static final String LOG_TAG = "CollisionRectHelper";
	
	private ComparatorRect mComparator = new ComparatorRect();

	/**
	 * Entries hold the caller's Rect objects, which the rearranging methods shift directly.
	 */
	private ArrayList<CollisionRect> mlistRect = new ArrayList<CollisionRect>();
	/**
	 * Scratch rects reused by each intersection test, because Rect.intersect overwrites its
	 * receiver.
	 */
	private Rect mIntersect = new Rect();
	private Rect mIntersectCompare = new Rect();

	private int mLeft = 0;
	private int mTop = 0;
	/**
	 * Width and height give extents, so the right edge is mLeft + mWidth and the bottom edge is
	 * mTop + mHeight.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	
	public void clear() {
		if ( !mlistRect.isEmpty() ) {
			mlistRect.clear();
		}
	}	

	/**
	 * The rect is stored by reference, not copied; null is ignored and duplicate ids are accepted.
	 */
	public void add(int index, Rect rcRect) {
		if ( rcRect != null ) {
			mlistRect.add( new CollisionRect(rcRect, index ) );
		}
	}	
	
	/**
	 * Only the first entry with a matching id is removed; any duplicates stay.
	 */
	public void remove(int index) {
		if ( !mlistRect.isEmpty() ) {
			Iterator<CollisionRect> setItr = mlistRect.iterator();
			while ( setItr.hasNext() ) {
				CollisionRect rect = setItr.next();
				if ( rect.id == index ) {
					setItr.remove();
					return;
				}
			}
		}
	}
	
	void setBoundary(int left, int top, int width, int height) {
		mLeft = left;
		mTop = top;
		mWidth = width;
		mHeight = height;
	}
	
	/**
	 * Returns the internal list itself when any rect moved, and null when nothing moved or a
	 * ConcurrentModificationException was caught.
	 */
	ArrayList<CollisionRect> avoidCollisionRects() {
		try {
			ArrayList<CollisionRect> retVal = null;
			
			if ( mComparator != null && mlistRect != null ) {
				
				boolean bChanged = false;
				
				// Sort Direction from bottom to top
				mComparator.setDirection(SortDirection.FROM_BOTTOM);
				Collections.sort(mlistRect, mComparator);
				
				bChanged = reArrangeWindowByBoundary( mlistRect );
				
				// After the bottom-first sort, the second rect of each pair sits higher. With
				// first 100..200 and second 50..150, the move is -(150-100) = -50, so the second
				// becomes 0..100.
				if ( reArrangeWindowByIntersection( mlistRect, SortDirection.FROM_BOTTOM ) ) {
					bChanged = true;
				}
				
				// Sort Direction from top to bottom
				mComparator.setDirection(SortDirection.FROM_TOP);
				Collections.sort(mlistRect, mComparator);
				
				// Pushing rects up may have lifted one past mTop; re-clamping brings it down, and
				// a top-down pass then pushes overlapping rects below it.
				if ( reArrangeWindowByBoundary(mlistRect) ) {
					reArrangeWindowByIntersection(mlistRect, SortDirection.FROM_TOP);
					bChanged = true;
				}
				
				if ( bChanged) {
					retVal = mlistRect;
				}
			}
			
			return retVal;
		}
		catch(ConcurrentModificationException ex)
		{
		   NexLog.d( LOG_TAG, "Skipping avoidCollisionRects because of an exception");
		   return null;
		}
		
	}

	private boolean reArrangeWindowByBoundary(ArrayList<CollisionRect> listRect ) {
		boolean bChanged = false;
		
		if ( listRect != null ) {
			for (int i = 0; i < listRect.size(); i++) {
				CollisionRect rect = listRect.get(i);
				if ( rect != null ) {
					if ( CheckAndMoveRectFromBoundary(rect.rcRect) ) {
						bChanged = true;
						listRect.set(i, rect);
						
						NexLog.d(LOG_TAG, "reArrangeWindowByBoundary id : " + rect.id + ", rect : " + rect.rcRect);
					}
				}
            }
		}
		return bChanged;
	}
	
	private boolean reArrangeWindowByIntersection(ArrayList<CollisionRect> listRect, SortDirection eSortDirection ) {
		boolean bChanged = false;
		if ( listRect != null ) {
            for (int i = 0; i < listRect.size(); i++) {
            	
            	int nNextIndex = i+1;
            	
            	// Only adjacent pairs are compared. A moved rect becomes the first of the next
            	// pair, so pushes cascade along the list.
            	if ( i < listRect.size() - 1 ) {
            		CollisionRect itemInstance =  listRect.get(i);
            		CollisionRect itemNextInstance =  listRect.get(nNextIndex);
            		
                	if ( checkAndMoveRectFromIntersect(itemInstance.rcRect, itemNextInstance.rcRect, eSortDirection ) ) {
                		listRect.set(nNextIndex, itemNextInstance);
                		bChanged = true;
                		
                		NexLog.d(
                                LOG_TAG,
                                "reArrangeWindowByIntersection rcFirst.rcRect : " + itemInstance.rcRect + ", rcSecond.rcRect : " + itemNextInstance.rcRect
                        );
                	}
            	}
            }
		}
    	return bChanged;
	}
	
	private boolean checkAndMoveRectFromIntersect(Rect rcFirst, Rect rcSecond, SortDirection eSortDirection ) {
		boolean bChanged = false;
		if ( rcFirst != null && rcSecond != null ) {
			if ( mIntersect != null && mIntersectCompare != null ) {
				int moveVal = 0;
				// Copies keep rcFirst unchanged, since intersect() writes the overlap into its
				// receiver. Rects that only share an edge do not count as intersecting.
				mIntersect.set(rcFirst);
				mIntersectCompare.set(rcSecond);
				
				if ( mIntersect.intersect(mIntersectCompare) ) {
					if ( eSortDirection == SortDirection.FROM_BOTTOM) {
						moveVal = rcSecond.bottom > rcFirst.top ?
								(rcSecond.bottom - rcFirst.top) : (rcFirst.top + rcSecond.height() - rcSecond.top);
						
						moveVal *= -1;
					}
					else if ( eSortDirection == SortDirection.FROM_TOP ) {
						// With first 0..100 and second 50..150, the else branch gives 100 + 100 -
						// 150 = 50, so the second moves to 100..200.
						moveVal = rcSecond.top > rcFirst.bottom ?
								(rcFirst.bottom - rcSecond.top) : (rcFirst.bottom + rcSecond.height() - rcSecond.bottom);
					}
	
					rcSecond.top+=moveVal;
					rcSecond.bottom+=moveVal;
					
					bChanged = true;
				}
			}
		}
		
    	return bChanged;
	}
	
	/**
	 * Bottom is checked before top, so a rect taller than the boundary ends top-aligned. Left is
	 * checked before right, so a rect wider than the boundary ends right-aligned. Example: top 0,
	 * height 720, and a rect at 700..760 moves by -40 to 660..720.
	 */
	private boolean CheckAndMoveRectFromBoundary(Rect rcRect) {
		boolean bChanged = false;
		
		if ( rcRect != null ) {

			// Check Bottom
			if ( rcRect.bottom > mHeight + mTop) {				
				int nMoveValue = mHeight + mTop - rcRect.bottom;
				rcRect.top += nMoveValue;
				rcRect.bottom += nMoveValue;
				bChanged = true;
			}

			// Check Top
			if ( rcRect.top < mTop) {
				int nMoveValue = mTop - rcRect.top;
				rcRect.top += nMoveValue;
				rcRect.bottom += nMoveValue;
				bChanged = true;
			}

			// Check Left
			if ( rcRect.left < mLeft ) {
				int nMoveValue = mLeft - rcRect.left;
				rcRect.left += nMoveValue;
				rcRect.right += nMoveValue;
				bChanged = true;
			}
			// Check Right
			if ( rcRect.right > mLeft + mWidth ) {
				int nMoveValue = mLeft + mWidth - rcRect.right;
				rcRect.left += nMoveValue;
				rcRect.right += nMoveValue;
				bChanged = true;
			}
		}
		
		return bChanged;
	}
	
	class CollisionRect {
		Rect rcRect = null;
		int id = 0;
		CollisionRect(Rect rect, int index) {
			rcRect = rect;
			id = index;
		}
	}
	
	enum SortDirection {
		NONE, FROM_LEFT, FROM_TOP , FROM_RIGHT, FROM_BOTTOM
	}
	
	/**
	 * FROM_TOP orders by ascending top, and FROM_BOTTOM by descending bottom. Any other direction
	 * treats all rects as equal.
	 */
	class ComparatorRect implements Comparator<CollisionRect> {
		
		SortDirection m_eDirection;
		ComparatorRect() {
			m_eDirection = SortDirection.FROM_TOP;
		}
		
		void setDirection( SortDirection eDirection ) {
			m_eDirection = eDirection;
		}
		
		@Override
		public int compare(CollisionRect r1, CollisionRect r2) {
			int nRetValue = 0;
			// A sign of -1 flips the ordering for FROM_BOTTOM.
			int opt = 1;
			
			int rt1 = 0, rt2 = 0;
			
			
			if ( m_eDirection == SortDirection.FROM_TOP ) {
				rt1 = r1.rcRect.top;
				rt2 = r2.rcRect.top;
				opt = 1;
			}
			else if ( m_eDirection == SortDirection.FROM_BOTTOM ) {
				rt1 = r1.rcRect.bottom;
				rt2 = r2.rcRect.bottom;
				opt = -1;
			}
			
			if ( r1.rcRect != null && r2.rcRect != null ) {
				if ( rt1 > rt2 ) {
					nRetValue = opt;
				}
				else if ( rt1 < rt2 ) {
					nRetValue = -opt;
				}
			}
			return nRetValue;
		}
	}
}
