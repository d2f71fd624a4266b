/*
 * Builds a swipeable image pager. It clears the Images notification, picks a random page
 * transition, reads image identifiers from the content provider sorted by the orderby column in
 * descending order, and passes them to imagecollection. It then attaches an adapter that shows
 * each identifier in its own ImageView through the shared image loader. The adapter takes its
 * array from imagecollection.imagesforSlidshow rather than from the query, so it is created only
 * after setImaages has been called. FixedSpeedScroller replaces any requested scroll duration with
 * a fixed 1000 ms.
 */
package com.renrenix.bks;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import com.renrenix.bks.data.AppContentProvider;
import com.renrenix.bks.data.DatabaseHandler;
import com.renrenix.bks.widgets.JazzyViewPager;

import java.util.Random;

public class SwipeGalleryFragment extends Fragment  {
	
	
	private JazzyViewPager mJazzy;
	int currentPage=0;
	Runnable Update =null;
	final Handler handler = new Handler();
	
	@Override
	public View onCreateView(LayoutInflater inflater,
		ViewGroup container, Bundle savedInstanceState) {

		View mView = inflater.inflate(R.layout.swipe_leftright, container, false);

		mJazzy = (JazzyViewPager) mView.findViewById(R.id.view_pager);
		Utilities.cancelNotification(getActivity(), Utilities.enumModuleFlag.Images.ordinal());
		JazzyViewPager.TransitionEffect[] effects = JazzyViewPager.TransitionEffect.values();
		// Picks uniformly among all TransitionEffect values, so the effect can differ each time
		// the view is created.
		mJazzy.setTransitionEffect(effects[new Random().nextInt(effects.length)]);
		
		Utilities.cancelNotification(getActivity(), Utilities.enumModuleFlag.Images.ordinal());
		
		String[] projection = DatabaseHandler.CLASSIFIED_CLS;
		ContentResolver cr = this.getActivity().getApplicationContext().getContentResolver();
		// The projection comes from CLASSIFIED_CLS. It must include imageids, or
		// getColumnIndexOrThrow below throws.
		Cursor cursor = cr.query(AppContentProvider.CONTENT_URI_SWAROOP, projection, null, null, "orderby desc");
		if(cursor!=null)
		{
			// With no rows the adapter is never set, so the pager stays empty. The cursor is still
			// closed below.
			if(cursor.getCount()>0)
			{	
				// The array is sized to the row count, and counter advances once per row, so every
				// slot is filled in query order.
				String[] images = new String[cursor.getCount()];
				
			     int imageColumn = cursor.getColumnIndexOrThrow("imageids");
			     int counter=0;
			     cursor.moveToFirst();
			     while (!cursor.isAfterLast()) 
			     {
			    	 images[counter]=cursor.getString(imageColumn) ;
			    	 counter++;
				     cursor.moveToNext();
			     }	
			     imagecollection.setImaages(images);
				 ImagePagerAdapter adapter = new ImagePagerAdapter();
				 mJazzy.setAdapter(adapter);
			    
			}
			if(!cursor.isClosed())
				cursor.close();
			
		}
		
		
		
		return mView;
	}
	
	
	
	private class ImagePagerAdapter extends PagerAdapter {

	
		 @Override
		    public void destroyItem(ViewGroup container, int position, Object object) {
			
			container.removeView((View) object);
		    
		    }
		
		  Display      metrics     = SwipeGalleryFragment.this.getActivity().getWindowManager().getDefaultDisplay();
		int          height      = metrics.getHeight();
		 int          width       = metrics.getWidth();
		
		private String[]    Images;
		
		ImagePagerAdapter(){
			// Holds the same array reference that imagecollection holds, so getCount is that
			// array's length.
			Images = imagecollection.imagesforSlidshow;
		}

	
		@Override
		public int getCount() {
			return Images.length;
		}


		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so a plain identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			
			FragmentActivity context = SwipeGalleryFragment.this.getActivity();
			ImageView imageView = new ImageView(context);
			
					
			MyApplication.imageLoader.displayImage(Images[position], imageView, MyApplication.options);

			// Index 0 places the new page first among the container's children. The same view is
			// removed again in destroyItem.
			container.addView(imageView, 0);
			// Each page view is also registered for the fragment's context menu.
			SwipeGalleryFragment.this.registerForContextMenu(imageView);
			mJazzy.setObjectForPosition(imageView, position);
			
			return imageView;
		}
		

		
		
	}
	
	public class FixedSpeedScroller extends Scroller {
		 
	    /**
	     * Milliseconds used for every scroll, whatever duration the caller asks for.
	     */
	    private int mDuration = 1000;
	 
	    public FixedSpeedScroller(Context context) {
	        super(context);
	    }
	 
	    public FixedSpeedScroller(Context context, Interpolator interpolator) {
	        super(context, interpolator);
	    }
	 
	 
	    @Override
	    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
	        // Ignore received duration, use fixed one instead
	        super.startScroll(startX, startY, dx, dy, mDuration);
	    }
	 
	    @Override
	    public void startScroll(int startX, int startY, int dx, int dy) {
	        // Ignore received duration, use fixed one instead
	        super.startScroll(startX, startY, dx, dy, mDuration);
	    }
	 
	   
	}
}
