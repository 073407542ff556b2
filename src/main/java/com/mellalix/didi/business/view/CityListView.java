/*
 * Shows ContactInfo entries grouped under letter headers, with an optional vertical strip of "#"
 * and A–Z labels that scrolls the list when touched and a floating TextView overlay showing the
 * touched letter. setup must run before touches or rendering. It builds the strip for the given
 * mode and creates the adapter, which reorders the caller's list in place (non-letter entries
 * first, then letter entries by type) and fills letterPositionMap with each letter's first row. It
 * then inflates the overlay and ends by setting the strip GONE. The overlay lives in its own
 * window: showOverlayOnce adds it, onDetachedFromWindow removes it, and the initialized flag keeps
 * the two paired.
 */
package com.mellalix.didi.business.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.bean.ContactInfo;
import com.mellalix.didi.business.image.AsyncImageLoader;
import com.mellalix.didi.business.security.PinyinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 带字母索引的通讯录列表
 */

public class CityListView extends ListView implements View.OnTouchListener {

	private String tag = "CityListView";

	// 所有的字母
	private static String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
	        "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * 27 entries; onTouch divides the strip height by this count to map a touch to a letter.
	 */
	private int letterCount = letters.length;
	// 包含A-Z字母及#的TextView集合
	private LinearLayout letterContainer;
	// 每个字母所对应的位置
	private HashMap letterPositionMap = new HashMap();

	private Context context;
	WindowManager windowManager;
	TextView overlayText;
	private LayoutInflater inflater;

	/**
	 * Bound to the looper of the thread that builds the view, so posted add, remove and hide tasks
	 * run there in the order posted.
	 */
	Handler handler = new Handler();
	private HideOverlayTask hideTask = new HideOverlayTask();

	/**
	 * Set as soon as the add is posted, not when it runs, and cleared when the removal is posted.
	 */
	private boolean initialized;
	ContactListAdapter adapter = null;
	/**
	 * Static, so all instances share it, and each constructor call replaces it with an empty map;
	 * getView records letter to header-row position only for rows rendered so far.
	 */
	public static HashMap run = null;
	private AsyncImageLoader imageLoader;

	public CityListView(Context context) {
		this(context, null);
	}

	public CityListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		run = new HashMap();
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * linearLayout LetterListView mode 0显示 1隐藏 3显示
	 * 
	 */
	public void setup(LinearLayout linearLayout, List contactList, int mode, MyLetterListView listView) {
		// The loader must be set here, before setAdapter, because getView calls it for every row.
		imageLoader = AsyncImageLoader.getInstance(BusinessApplication.getInstance());
		imageLoader.setTargetSize(80, 80);

		if (mode == 0) {
			this.letterContainer = linearLayout;
			listView.setVisibility(VISIBLE);
			linearLayout.setVisibility(VISIBLE);
			if (this.letterContainer == null) {
				throw new RuntimeException("you must set this right linearLayout for this listview");
			}
			// Each mode-0 call appends 27 more labels to the container.
			for (int i = 0; i < letters.length; i++) {

				TextView textView = new TextView(getContext());
				textView.setText(letters[i]);
				textView.setTextSize(12);
				textView.setTextColor(0xffff0000);
				// Zero height with weight 1 gives every label an equal share of the container
				// height, which matches the height / 27 split in onTouch.
				textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1.0f));
				textView.setPadding(4, 0, 10, 0);
				textView.setClickable(false);
				this.letterContainer.addView(textView);
			}

		} else if (mode == 1) {
			this.letterContainer = linearLayout;
			this.letterContainer.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.INVISIBLE);
		} else if (mode == 3) {
			this.letterContainer = linearLayout;
			this.letterContainer.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
		}

		// mode must be 0, 1 or 3 on the first call; any other value leaves letterContainer as a
		// previous call set it.
		this.letterContainer.setOnTouchListener(this);
		// The adapter constructor clears and refills contactList itself and writes the letter
		// positions used by showLetter.
		adapter = new ContactListAdapter(contactList);
		this.setAdapter(adapter);

		// Inflated once, without a parent. showOverlayOnce adds it straight to the window, not to
		// this view's hierarchy.
		if (overlayText == null) {
			overlayText = (TextView) inflater.inflate(R.layout.ljf_citylist_activity_textview, null);
		}
		overlayText.setVisibility(View.INVISIBLE);
		if (!initialized) {
			showOverlayOnce();
		}

		// 隐藏右边字母控件
		letterContainer.setVisibility(View.GONE);

	}

	/** 设置显示字母的TextView控件 */
	public void showOverlayOnce() {
		if (initialized)
			return;
		if (windowManager == null)
			return;
		if (overlayText == null)
			return;
		// Posting defers addView until the handler runs; initialized is set synchronously at the
		// end, so a second call before then returns early instead of adding the view twice.
		handler.post(new Runnable() {
			public void run() {
				WindowManager.LayoutParams lp;
				lp = new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, // 高
				        WindowManager.LayoutParams.TYPE_APPLICATION,
				        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE // 不接受点击事件或者是触屏事件
				        , PixelFormat.TRANSLUCENT);
				lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				windowManager.addView(overlayText, lp);
			}
		});
		initialized = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onDetachedFromWindow clears initialized, so reattaching adds the overlay again.
		showOverlayOnce();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (initialized && overlayText != null) {
			// Captures the current overlay so the posted removal acts on the same view even if the
			// field changes later.
			final TextView view = overlayText;
			// Posted so it runs after a pending add.
			handler.post(new Runnable() {
				public void run() {
					// The parent check skips removal when the add never reached the window.
					if (view.getParent() != null) {
						windowManager.removeView(view);
					}
				}
			});
			initialized = false;
		}
	}

	/** 当有手指在AssembledView上面滑动的手，隐藏或者显示右边的字母 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int section = -1;
		int height = view.getHeight();
		// The strip must be at least 27 pixels high, otherwise unit is 0 and the division throws
		// ArithmeticException. Example: height 540 gives unit 20, so y = 45 gives section 2,
		// letter "B".
		int unit = height / letterCount;
		// The cast to int happens before the division; a touch above the strip gives a negative
		// section and takes the else branch.
		section = (int) event.getY() / unit;

		if (section >= 0 && section <= letterCount - 1) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				showLetter(letters[section]);
				break;
			case MotionEvent.ACTION_UP:
				letterContainer.setBackgroundResource(android.R.color.transparent);
				// Removing the task first keeps only one hide queued, however many release events
				// arrive.
				handler.removeCallbacks(hideTask);
				handler.post(hideTask);
				break;
			case MotionEvent.ACTION_MOVE:
				showLetter(letters[section]);
				break;
			}
		} else {
			// A finger outside the strip's bounds hides the overlay whatever the action.
			letterContainer.setBackgroundResource(android.R.color.transparent);
			handler.removeCallbacks(hideTask);
			handler.post(hideTask);
		}
		// Returning true for every event keeps MOVE and UP coming to this listener after DOWN.
		return true;

	}

	/**
	 * 隐藏字母TextView
	 */
	public void hideOverlay() {
		if (overlayText != null) {
			overlayText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 隐藏字母提示的任务
	 */
	private final class HideOverlayTask implements Runnable {

		@Override
		public void run() {
			hideOverlay();
		}
	}

	private void showLetter(String str) {

		// Letters with no contacts are ignored, so the overlay and selection stay as they were.
		if (letterPositionMap.containsKey(str)) {

			letterContainer.setBackgroundResource(android.R.color.darker_gray);
			overlayText.setVisibility(View.VISIBLE);
			overlayText.setText(str);

			int position = (Integer) letterPositionMap.get(str);
			setSelection(position);

		}
	}

	/** 判断该字母字符还是数字 */
	private boolean isLetter(String key) {
		// Only a whole string of ASCII letters passes, so an empty or non-Latin first letter sends
		// the contact to "#".
		Pattern p = Pattern.compile("[a-zA-Z]+");
		Matcher m = p.matcher(key);
		return m.matches();
	}

	/**
	 * 用于查询列表的适配器
	 * 
	 */
	private class ContactListAdapter extends BaseAdapter {

		List data = null;
		List lettered = new ArrayList();
		List unlettered = new ArrayList();
		/**
		 * "-1" never equals an uppercase letter, so the first letter entry always records a
		 * position.
		 */
		String lastLetter = "-1";

		@Override
		public Object getItem(int position) {
			return getContact(position);
		}

		public ContactListAdapter(List data) {
			if (data == null)
				throw new NullPointerException("mainAdapter data is null");
			this.data = data;
			inflater = LayoutInflater.from(getContext());
			for (int i = 0; i < this.data.size(); i++) {

				// The grouping letter is taken from getPhone, uppercased.
				String currentLetter = PinyinUtils.getFirstLetter((((ContactInfo) this.data.get(i)).getPhone())).toUpperCase();
				if (isLetter(currentLetter)) {
					((ContactInfo) data.get(i)).setType(currentLetter);
					lettered.add(((ContactInfo) data.get(i)));
					// Records the first index of each run of equal letters. A later run of the
					// same letter overwrites it. These indices are replaced after the
					// reordering below.
					if (!currentLetter.equals(lastLetter)) {
						letterPositionMap.put(currentLetter, i);
						lastLetter = currentLetter;
					}

				} else {
					((ContactInfo) data.get(i)).setType("#");

					unlettered.add(((ContactInfo) data.get(i)));
					// "#" maps to 0 because non-letter entries are placed at the front below.
					letterPositionMap.put("#", 0);

				}

			}
			// 对存放英文的list进行排序
			ContactInfo[] letters = (ContactInfo[]) lettered.toArray(new ContactInfo[lettered.size()]);

			// Exchange sort by type, O(n²) and not stable: types [B1, B2, A] become [A, B2, B1],
			// so entries sharing a letter may come out in a different order.
			for (int i = 0; i < letters.length; i++) {
				for (int j = i + 1; j < letters.length; j++) {
					if (letters[i].getType().compareTo(letters[j].getType()) > 0) {

						ContactInfo temp = new ContactInfo();
						temp = letters[i];
						letters[i] = letters[j];
						letters[j] = temp;

					}
				}
			}
			// 因为排序是针对整个集合，之集合内容缺失，所以先清空
			data.clear();
			// 将2个集合里面的数据重新加入data
			data.addAll(unlettered);
			data.addAll(Arrays.asList(letters));
			// Walking backwards lets each type keep its smallest index, its first row. Example:
			// types [#, #, A, B, B] give # 0, A 2, B 3.
			for (int i = data.size() - 1; i >= 0; i--) {
				letterPositionMap.put(((ContactInfo) data.get(i)).getType(), i);
			}

		}

		@Override
		public int getCount() {
			return this.data.size();
		}

		public ContactInfo getContact(int position) {
			return (ContactInfo) this.data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private LayoutInflater inflater;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactViewHolder contactViewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ljf_citylist_activity_item, null);
				contactViewHolder = new ContactViewHolder(convertView);
				convertView.setTag(contactViewHolder);
			} else {
				contactViewHolder = (ContactViewHolder) convertView.getTag();
			}
			String k = ((ContactInfo) this.data.get(position)).getType();
			
			// Row 0 always shows a header because it has no predecessor to compare with.
			if (position == 0) {
				contactViewHolder.getAlphaBar().setVisibility(View.VISIBLE);
				contactViewHolder.getAlphaBar().setText(k);
				contactViewHolder.getDataText().setText(((ContactInfo) this.data.get(position)).getPhone());
				contactViewHolder.getPhoneText().setText(((ContactInfo) this.data.get(position)).getEmail());
				run.put(k, position);
				
			} else {
				// A header appears only where the type differs from the row above, so each group
				// gets exactly one.
				if (((ContactInfo) this.data.get(position)).getType().equals(
				        ((ContactInfo) this.data.get(position - 1)).getType())) {
					contactViewHolder.getAlphaBar().setVisibility(View.GONE);
				} else {
					contactViewHolder.getAlphaBar().setVisibility(View.VISIBLE);
					contactViewHolder.getAlphaBar().setText(k);
					run.put(k, position);
				}

				contactViewHolder.getDataText().setText(((ContactInfo) this.data.get(position)).getPhone());
				contactViewHolder.getPhoneText().setText(((ContactInfo) this.data.get(position)).getEmail());
			}

			contactViewHolder.getStateText().setText(((ContactInfo) this.data.get(position)).getLabel());
			// getName is passed to the image loader as the avatar URL.
			String url = ((ContactInfo) this.data.get(position)).getName().trim();
			// The placeholder is set first so a recycled row does not keep the previous contact's
			// avatar while the new one loads.
			contactViewHolder.getAvatar().setImageResource(R.drawable.user_head_ico);
			imageLoader.displayImage(url, contactViewHolder.getAvatar());

			return convertView;
		}

	}

	/**
	 * Caches each row's child views, calling findViewById on a view only on its first request.
	 */
	static class ContactViewHolder {

		private TextView alphaBar;
		private TextView stateText;
		private TextView dataText;
		private TextView phoneText;
		private CircleImageView avatar;
		private View itemView;

		public ContactViewHolder(View view) {
			itemView = view;
		}

		/**
		 * 获得标签
		 */
		public TextView getAlphaBar() {
			if (alphaBar == null) {
				alphaBar = (TextView) itemView.findViewById(R.id.tv_alphabar);
			}
			return alphaBar;
		}

		/**
		 * 获得状态
		 */
		public TextView getStateText() {
			if (stateText == null) {
				stateText = (TextView) itemView.findViewById(R.id.service_state);
			}
			return stateText;
		}

		/**
		 * 获得数据文本
		 */
		public TextView getDataText() {
			if (dataText == null) {
				dataText = (TextView) itemView.findViewById(R.id.tv_data);
			}
			return dataText;
		}

		/**
		 * 获得电话
		 */
		public TextView getPhoneText() {
			if (phoneText == null) {
				phoneText = (TextView) itemView.findViewById(R.id.phone);
			}
			return phoneText;
		}

		/**
		 * 获得头像
		 */
		public ImageView getAvatar() {
			if (avatar == null) {
				avatar = (CircleImageView) itemView.findViewById(R.id.imagemmmm);
			}
			return avatar;
		}

	}

	/**
	 * Orders objects by the first character of the first letter of their toString, uppercased;
	 * equal first characters compare as 0.
	 */
	public static class LetterComparator implements Comparator {

		@Override
		public int compare(Object object1, Object object2) {
			int ret = 0;
			String letter1 = PinyinUtils.getFirstLetter(object1.toString()).toUpperCase();
			String letter2 = PinyinUtils.getFirstLetter(object2.toString()).toUpperCase();
			if (letter1.charAt(0) - letter2.charAt(0) < 0) {
				ret = -1;
			} else if (letter1.charAt(0) - letter2.charAt(0) > 0) {
				ret = 1;
			}
			return ret;
		}

	}
}
