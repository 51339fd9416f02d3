/*
 * Adapter that shows each string item in the platform's select_dialog_item row with an image drawn
 * at the left of its text. Both constructors pair the item list with an image list by position,
 * and getView reuses the base row and adds the icon and its padding.
 */
package pe.com.pritetra.mkl.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class ArrayAdapterWithIcon extends ArrayAdapter<String> {
 
	/**
	 * Resource ids, read by the same position as the items, so this list must be at least as long
	 * as the item list.
	 */
	private List<Integer> images;
	
	public ArrayAdapterWithIcon(Context context, List<String> items 
			  , List<Integer> images) {
		super(context, android.R.layout.select_dialog_item, items);
		this.images = images;
	}
	
	public ArrayAdapterWithIcon(Context context, String[] items      , Integer[] images) {
		super(context, android.R.layout.select_dialog_item, items);
		// Arrays.asList gives a fixed-size list view of the given array.
		this.images = Arrays.asList(images);
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		
		TextView textView = (TextView) view.findViewById(android.R.id.text1);		
		// The image goes on the left only; 0 for top, right and bottom means no drawable there.
		textView.setCompoundDrawablesWithIntrinsicBounds(
				images.get(position), 0, 0, 0);
		int paddingInDp = 12;
		// 12 dp is converted to pixels with the screen density, for example 12 dp at density 2.0
		// gives 24 px.
		int paddingInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingInDp,
				getContext().getResources().getDisplayMetrics());
		textView.setCompoundDrawablePadding(paddingInPx);
		
		
 
 
		return view;
	}
}
