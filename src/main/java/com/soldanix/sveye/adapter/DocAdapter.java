/*
 * Feeds a list view of FileCell rows and keeps the caller's list regrouped by age. sort() runs at
 * construction and on every notifyDataSetChanged, reordering the shared list in place into today,
 * yesterday, the day before and older groups, and flagging each group's first row to show its
 * time. getView binds a recycled row with a thumbnail, size, time, lock icon and a download button
 * chosen by the cell's state. Both buttons are tagged with the row position, and their clicks go
 * to one listener. The constructor stores itself in static fileCells so Retry can refresh the
 * list.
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
import com.soldanix.base.util.TimeUtils;
import com.soldanix.base.util.UtilSystem;
import com.soldanix.datacenter.AsyncImg;
import com.soldanix.sveye.model.FileCell;

import java.util.ArrayList;
import java.util.List;

public class DocAdapter extends BaseAdapter {
	private List<FileCell> docs;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Each new adapter replaces this, so only the latest one is refreshed by Retry.
	 */
	public static DocAdapter fileCells;
	private OnItemButtonClickListener onItemButtonClickListener;

	public DocAdapter(Context context, List<FileCell> docs) {
		inflater = LayoutInflater.from(context);
		this.docs = docs;
		this.context = context;
		fileCells = this;
		sort();
	}

	/**
	 * Sorting before super means the view redraws from the regrouped order.
	 */
	public void notifyDataSetChanged() {
		sort();
		super.notifyDataSetChanged();
	}

	/**
	 * A cell's bucket comes from TimeUtils.getIntTime on the text before the first space of its
	 * time: 0, 1 and 2 give types 0 to 2, and any other value gives type 3. Rows keep their
	 * relative order within a group. Example: buckets 5, 0, 1, 0 become 0, 0, 1, 5, with the first
	 * 0, the 1 and the 5 flagged to show their time.
	 */
	private void sort() {
		List<FileCell> tList = new ArrayList<FileCell>();//今天
		List<FileCell> sList = new ArrayList<FileCell>();//前天以后
		List<FileCell> yList = new ArrayList<FileCell>();//昨天
		List<FileCell> byList =new ArrayList<FileCell>();

		for (int i = 0; i < docs.size(); i++) {
			FileCell doc = docs.get(i);
			String[] docTime = doc.getTime().split(" ");
			int dayNum = TimeUtils.getIntTime(docTime[0]);
			switch (dayNum) {
			case 0:
				doc.type = 0;
				doc.isShowTime = false;
				tList.add(doc);
				break;
			case 1:
				doc.type = 1;
				doc.isShowTime = false;
				yList.add(doc);
				break;
			case 2:
				doc.type=2;
				doc.isShowTime=false;
				byList.add(doc);
				break;
			default:
				doc.type=3;
				doc.isShowTime=false;
				sList.add(doc);
				break;
			}
		}
		// Every row had isShowTime cleared above, so only these group heads show a time.
		if (tList.size() > 0) {
			tList.get(0).isShowTime = true;
		}
		if (yList.size() > 0) {
			yList.get(0).isShowTime = true;
		}
		if (byList.size() > 0) {
			byList.get(0).isShowTime =true;
		}
		if (sList.size() > 0) {
			sList.get(0).isShowTime = true;
		}
		// The caller's own list object is cleared and refilled, so anyone holding it sees the new
		// order.
		docs.clear();
		docs.addAll(tList);
		docs.addAll(yList);
		docs.addAll(byList);
		docs.addAll(sList);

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
		// Ids are positions, which change whenever sort runs.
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
			viewHolder.imgView = (ImageView) convertView
					.findViewById(R.id.doc_item_img);
			viewHolder.sizeView = (TextView) convertView
					.findViewById(R.id.doc_item_size);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.doc_item_time);
			viewHolder.itemBtn = (Button) convertView
					.findViewById(R.id.doc_item_download);
			viewHolder.delBtn = (Button) convertView
					.findViewById(R.id.doc_item_del);
			viewHolder.lockImg = (ImageView) convertView.findViewById(R.id.doc_locke);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FileCell doc = docs.get(position);
		FileCell fileCell = docs.get(position);

		int width = UtilSystem.dip2px(parent.getContext(), 100);
		int height = UtilSystem.dip2px(parent.getContext(), 57);
		String path = doc.getImgPath();

		viewHolder.imgView.setTag(path);
		AsyncImg.setImage(viewHolder.imgView, width, height,
				R.drawable.shiping, doc.getId());

		// Integer division truncates at each step. Example: 2,500,000 bytes gives 2441 KB, which
		// is above 1024, so it shows "2M". Exactly 1024 KB stays "1024KB".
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
		// DOC_NONE shows the download button, and DOC_LOADING shows the downloading button plus a
		// percentage after the size. Any other state hides the button, which the next DOC_NONE or
		// DOC_LOADING row makes visible again.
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
	 * One listener serves every row, and clicks are ignored until setOnItemButtonClickListener
	 * supplies a target.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (onItemButtonClickListener != null) {
				onItemButtonClickListener.onClick((Button) v);
			}
		}
	};

	public void setOnItemButtonClickListener(
			OnItemButtonClickListener onItemButtonClickListener) {
		this.onItemButtonClickListener = onItemButtonClickListener;
	}

	public interface OnItemButtonClickListener {
		public void onClick(Button application);
	}

}
