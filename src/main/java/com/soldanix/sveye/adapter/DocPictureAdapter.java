/*
 * Binds FileCell rows for a list view in the order the caller's list already has, without any
 * regrouping by age. getView fills a recycled row with a thumbnail, size, time, lock icon and a
 * download button chosen by the cell's state. Both buttons are tagged with the row position, and
 * their clicks go to one listener. The constructor stores itself in static fileCells, which Retry
 * uses to refresh cells that are not file-type.
 */
package com.soldanix.sveye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvitec.mn6000.R;
import com.soldanix.base.util.UtilSystem;
import com.soldanix.datacenter.AsyncImg;
import com.soldanix.sveye.model.FileCell;

import java.util.List;

public class DocPictureAdapter extends BaseAdapter {
	private List<FileCell> docs;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Each new adapter replaces this, so Retry refreshes only the latest one.
	 */
	public static DocPictureAdapter fileCells;
	private OnItemButtonClickListener onItemButtonClickListener;

	public DocPictureAdapter(Context context, List<FileCell> docs) {
		inflater = LayoutInflater.from(context);
		this.docs = docs;
		this.context = context;
		fileCells = this;
	}

	/**
	 * Nothing is reordered here, so rows appear in the list's own order.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return docs.size();
	}

	@Override
	public Object getItem(int position) {
		return docs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply row positions.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only new rows inflate and look up views; recycled rows reuse the ViewHolder kept in
		// their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.doc_listview_item, null);
			viewHolder.imgView = (ImageView) convertView.findViewById(R.id.doc_item_img);
			viewHolder.sizeView = (TextView) convertView.findViewById(R.id.doc_item_size);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.doc_item_time);
			viewHolder.itemBtn = (Button) convertView.findViewById(R.id.doc_item_download);
			viewHolder.delBtn = (Button) convertView.findViewById(R.id.doc_item_del);
			viewHolder.lockImg = (ImageView) convertView.findViewById(R.id.doc_locke);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FileCell doc = docs.get(position);
		FileCell fileCell = docs.get(position);

		int width = UtilSystem.dip2px(parent.getContext(), 100);
		int height = UtilSystem.dip2px(parent.getContext(), 57);
		// The view tag gets the picture path, while the thumbnail itself is requested by the
		// cell's id.
		String path = doc.getPicturePath();

		viewHolder.imgView.setTag(path);
		AsyncImg.setImage(viewHolder.imgView, width, height, R.drawable.shiping, doc.getId());

		// Integer division truncates at each step. Example: 600,000 bytes shows "585KB", and
		// 3,000,000 bytes gives 2929 KB, which shows "2M".
		int size = (int) (doc.getSize() / 1024);
		String sizeStr = size + "KB";
		viewHolder.sizeView.setText(sizeStr);

		if (size > 1024) {
			size = size / 1024;
			sizeStr = size + "M";
			viewHolder.sizeView.setText(sizeStr);
		}

		viewHolder.timeView.setText(doc.getTime());
		// The tags carry the row position, so the listener reads getTag to find the tapped row.
		viewHolder.itemBtn.setTag(position);
		viewHolder.delBtn.setTag(position);

		viewHolder.itemBtn.setOnClickListener(onClickListener);
		viewHolder.delBtn.setOnClickListener(onClickListener);

		// Both visibilities are set because a recycled row may still show the previous cell's
		// lock.
		if (doc.isReadOnly()) {
			viewHolder.lockImg.setVisibility(View.VISIBLE);
		}else{
			viewHolder.lockImg.setVisibility(View.GONE);
		}
		// DOC_NONE shows the download button, and DOC_LOADING adds the percentage after the size.
		// Any other state hides the button.
		if (doc.getState() == FileCell.DOC_NONE) {
			viewHolder.itemBtn.setBackgroundResource(R.drawable.download_off);
			viewHolder.itemBtn.setText("" + context.getResources().getText(R.string.download));
			viewHolder.itemBtn.setVisibility(View.VISIBLE);
		} else if(doc.getState() == FileCell.DOC_LOADING){
			viewHolder.itemBtn.setBackgroundResource(R.drawable.download_on);
			viewHolder.itemBtn.setText("" + context.getResources().getText(R.string.downloading));
			viewHolder.itemBtn.setVisibility(View.VISIBLE);
			viewHolder.sizeView.setText(sizeStr + " "+ fileCell.percent() + "%");
		}else {
			viewHolder.itemBtn.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imgView;
		TextView sizeView;
		TextView timeView;
		Button itemBtn;
		Button delBtn;
		ImageView lockImg;
	}

	/**
	 * Clicks are ignored until setOnItemButtonClickListener supplies a target.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (onItemButtonClickListener != null) {
				onItemButtonClickListener.onClick((Button) v);
			}
		}
	};

	public void setOnItemButtonClickListener(OnItemButtonClickListener onItemButtonClickListener) {
		this.onItemButtonClickListener = onItemButtonClickListener;
	}

	public interface OnItemButtonClickListener {
		public void onClick(Button application);
	}

}
