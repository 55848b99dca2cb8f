/*
 * Builds one child view per adapter item inside a LinearLayout and rebuilds all of them whenever
 * the adapter reports a change through its registered observer. Each child carries its position as
 * its tag, which the shared click listener reads before calling the item click listener.
 */
package com.lanlevan.sphere.ui.widget.Indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class DTLinearLayoutBase extends LinearLayout {

	private BaseAdapter adapter;
	private AdapterDataSetObserver mDataSetObserver;

	public DTLinearLayoutBase(Context context) {
		super(context);
	}

	public DTLinearLayoutBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Registers a new observer on a non-null adapter, then rebuilds the children at once; passing
	 * null just empties the layout.
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = null;
		this.mDataSetObserver = null;
		this.adapter = adapter;

		if (this.adapter != null) {

			mDataSetObserver = new AdapterDataSetObserver();
			adapter.registerDataSetObserver(mDataSetObserver);

		}
		initChild();
	}

	private void initChild() {

		this.removeAllViews();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// A null convert view means every rebuild creates new children instead of reusing old
			// ones. The tag set below must stay the Integer index, because the click listener
			// casts it back.
			View child = adapter.getView(i, null, this);
			child.setOnClickListener(clickListener);
			child.setTag(i);
			this.addView(child, i);
		}

	}

	public class AdapterDataSetObserver extends DataSetObserver {

		public AdapterDataSetObserver() {
		}

		@Override
		public void onChanged() {
			DTLinearLayoutBase.this.initChild();
		}

	}

	public BaseAdapter getAdapter() {
		return this.adapter;
	}

	private OnItemClickListener itemClickListener;
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			if(itemClickListener!=null){
				
				itemClickListener.onItemClick(DTLinearLayoutBase.this, v, position);
				
			}
		}
	};

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public interface OnItemClickListener {
		public void onItemClick(DTLinearLayoutBase parent, View view,
				int position);
	}
}
