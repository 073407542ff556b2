/*
 * ListView of banks with an alphabet index. setup takes the bank list, and BankAdapter rewrites it
 * in place: each name is converted with PinyinUtils, entries whose result is all ASCII letters are
 * sorted by it, and the rest are placed first under "#". sectionIndex then maps each first letter
 * to its first row, which onTouch and showLetter use to jump when the side bar is touched, showing
 * the letter in an overlay TextView. getView records in the static letterIndex the row of each
 * section header it draws, which BankList reads for its own letter list.
 */
package com.mellalix.didi.business.center;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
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
import com.mellalix.didi.business.bean.BankInfo;
import com.mellalix.didi.business.image.AsyncImageLoader;
import com.mellalix.didi.business.security.PinyinUtils;
import com.mellalix.didi.business.view.CircleImageView;
import com.mellalix.didi.business.view.MyLetterListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BankListView extends ListView implements View.OnTouchListener {

  TextView overlayView;

  WindowManager windowManager;

  private AsyncImageLoader imageLoader;

  /**
   * Static, so all instances share it and each constructor call replaces it; keys are full
   * bankBranch values such as "#" or a whole converted name, not single letters.
   */
  public static HashMap letterIndex;

  private LinearLayout letterBar;

  /**
   * Order must match the 27 TextViews built in setup, because onTouch maps touch height to an
   * index in this array.
   */
  private static String[] letters = {
      "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
      "S", "T", "U", "V", "W", "X", "Y", "Z"
  };

  private int sectionCount = letters.length;

  private HashMap sectionIndex = new HashMap();

  Handler handler = new Handler();

  private HideOverlayTask hideTask = new HideOverlayTask();

  /**
   * Set once the overlay window runnable is posted, so later setup calls do not post it again.
   */
  private boolean scheduled;

  BankAdapter adapter = null;

  private Context context;

  private LayoutInflater inflater;

  public BankListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    letterIndex = new HashMap();
    this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    this.inflater = LayoutInflater.from(context);
  }

  public BankListView(Context context) {
    this(context, null);
  }

  /**
   * 设置索引bar参数，index参数
   *
   * @param letterBar 索引
   * @param list 列表数据
   * @param style 列表样式
   * @param myLetterListView myLetterListView
   */
  public void setup(LinearLayout letterBar, List list, int style,
      MyLetterListView myLetterListView) {
    imageLoader =
        AsyncImageLoader.getInstance(BusinessApplication.getInstance());
    imageLoader.setTargetSize(80, 80);
    // Style 0 builds the bar's letter views; styles 1 and 3 only change visibility and reuse
    // whatever children the bar already has.
    if (style == 0) {
      this.letterBar = letterBar;
      myLetterListView.setVisibility(VISIBLE);
      this.letterBar.setVisibility(View.VISIBLE);
      if (this.letterBar == null) {
        throw new RuntimeException("you must set this right linearLayout for this listview");
      }
      for (int i = 0; i < letters.length; i++) {
        TextView textView = new TextView(getContext());
        textView.setText(letters[i]);
        textView.setTextSize(12);
        textView.setTextColor(Color.RED);
        // Height 0 with weight 1 gives each letter an equal share of the bar's height, which the
        // even division in onTouch relies on.
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            0, 1));
        textView.setPadding(4, 0, 10, 0);
        textView.setClickable(false);
        this.letterBar.addView(textView);
      }
    } else if (style == 1) {
      this.letterBar = letterBar;
      this.letterBar.setVisibility(View.INVISIBLE);
      myLetterListView.setVisibility(View.INVISIBLE);
    } else if (style == 3) {
      this.letterBar = letterBar;
      this.letterBar.setVisibility(View.VISIBLE);
      myLetterListView.setVisibility(View.VISIBLE);
    }
    this.letterBar.setOnTouchListener(this);
    adapter = new BankAdapter(list);
    this.setAdapter(adapter);
    if (overlayView == null) {
      overlayView = (TextView) inflater.inflate(R.layout.ljf_citylist_activity_textview, null);
    }
    overlayView.setVisibility(View.INVISIBLE);
    // 添加浮层
    if (!scheduled) {
      scheduleOverlay();
    }
    // Whatever the style, the bar ends GONE, so its touch listener receives no events until other
    // code shows it again.
    this.letterBar.setVisibility(View.GONE);
  }

  public void scheduleOverlay() {
    if (!scheduled && windowManager != null && overlayView != null) {
      handler.post(new BankListWindowRunnable(this));
      scheduled = true;
    }
  }

  private final class HideOverlayTask implements Runnable {
    @Override public void run() {
      hideOverlay();
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Example: a 540 px bar gives interval 540 / 27 = 20; a touch at y = 65 gives place 3, letter
    // "C". The int cast and division truncate toward zero, so y slightly above the bar (greater
    // than -20) also yields place 0, "#".
    int interval = v.getHeight() / sectionCount;
    int place = (int) event.getY() / interval;
    if (place >= 0 && place <= sectionCount - 1) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          showLetter(letters[place]);
          break;
        case MotionEvent.ACTION_MOVE:
          showLetter(letters[place]);
          break;
        // On release the pending hide is cancelled and posted again, so the overlay is hidden
        // once, right away.
        case MotionEvent.ACTION_UP:
          letterBar.setBackgroundResource(android.R.color.transparent);
          handler.removeCallbacks(hideTask);
          handler.post(hideTask);
          break;
        default:
          break;
      }
    } else {
      letterBar.setBackgroundResource(android.R.color.transparent);
      handler.removeCallbacks(hideTask);
      handler.post(hideTask);
    }
    // Returning true for every action keeps the bar receiving the MOVE and UP events of the same
    // gesture.
    return true;
  }

  public void hideOverlay() {
    if (overlayView != null) {
      overlayView.setVisibility(View.INVISIBLE);
    }
  }

  private void showLetter(String letter) {
    // Letters with no bank are skipped, so background, overlay and selection change only for
    // sections that exist.
    if (this.sectionIndex.containsKey(letter)) {
      letterBar.setBackgroundResource(android.R.color.darker_gray);
      overlayView.setVisibility(View.VISIBLE);
      overlayView.setText(letter);
      int letterPosition = (Integer) sectionIndex.get(letter);
      setSelection(letterPosition);
    }
  }

  /**
   * True only when the whole string is one or more ASCII letters; an empty string or one with
   * digits, spaces or other characters gives false.
   */
  private boolean isLetter(String str) {
    String reg = "[a-zA-Z]+";
    Pattern pattern = Pattern.compile(reg);
    Matcher matcher = pattern.matcher(str);
    return (matcher.matches());
  }

  /**
   * Caches row subviews, looking each one up with findViewById only on first use, so recycled rows
   * skip repeated lookups.
   */
  private static class BankViewHolder {

    private View itemView;

    private TextView sectionView;

    private TextView nameView;

    private CircleImageView avatarView;

    public BankViewHolder(View itemView) {
      this.itemView = itemView;
    }

    public TextView getSectionView() {
      if (sectionView == null) {
        sectionView = (TextView) itemView.findViewById(R.id.tv_alphabar);
      }
      return sectionView;
    }

    public TextView getNameView() {
      if (nameView == null) {
        nameView = (TextView) itemView.findViewById(R.id.bank_name);
      }
      return nameView;
    }

    public ImageView getAvatarView() {
      if (avatarView == null) {
        avatarView = (CircleImageView) itemView.findViewById(R.id.imagemmmm);
      }
      return avatarView;
    }
  }

  private class BankAdapter extends BaseAdapter {

    List banks = null;

    /**
     * Holds banks whose converted name is all letters; otherBanks holds the rest, which are shown
     * under "#".
     */
    List letterBanks = new ArrayList();

    List otherBanks = new ArrayList();

    String lastSection = "-1";

    LayoutInflater inflater;

    public BankAdapter(List list) {
      if (list == null) {
        throw new NullPointerException("mainAdapter data is null");
      }
      banks = list;
      inflater = LayoutInflater.from(getContext());
      // First pass: converts each name, stores the uppercase result as bankBranch and splits the
      // entries into the two groups.
      for (int i = 0; i < banks.size(); i++) {
        String currentSection =
            PinyinUtils.toPinyin(((BankInfo) banks.get(i)).getAccountNumber()).toUpperCase();
        if (isLetter(currentSection)) {
          ((BankInfo) list.get(i)).setBankBranch(currentSection);
          letterBanks.add((BankInfo) list.get(i));
          if (!currentSection.equals(lastSection)) {
            sectionIndex.put(currentSection, i);
            lastSection = currentSection;
          }
        } else {
          ((BankInfo) list.get(i)).setBankBranch("#");
          otherBanks.add((BankInfo) list.get(i));
          sectionIndex.put("#", 0);
        }
      }
      // Exchange sort by full bankBranch in ascending String order; the "#" group keeps the server
      // order.
      BankInfo[] names =
          (BankInfo[]) letterBanks.toArray(new BankInfo[letterBanks.size()]);
      for (int i = 0; i < names.length; i++) {
        for (int j = i + 1; j < names.length; j++) {
          if (names[i].getBankBranch().compareTo(names[j].getBankBranch()) > 0) {
            BankInfo d = new BankInfo();
            d = names[i];
            names[i] = names[j];
            names[j] = d;
          }
        }
      }
      // banks is the same list object that was passed in, so clearing and refilling it reorders
      // the caller's list and what getCount and getView see.
      list.clear();
      list.addAll(otherBanks);
      list.addAll(Arrays.asList(names));
      // Rebuilt from the final order. Example: branches ["#", "GONGSHANG", "GUANGDA", "JIANSHE"]
      // give {"#":0, "G":1, "J":3}. substring(0, 1) never sees an empty branch, since isLetter
      // rejects empty strings and those entries get "#".
      sectionIndex.clear();
      for (int i = 0; i < list.size(); i++) {
        String key = ((BankInfo) list.get(i)).getBankBranch().substring(0, 1);
        if (!sectionIndex.containsKey(key)) {
          sectionIndex.put(key, i);
        }
      }
    }

    public int getCount() {
      return banks.size();
    }

    public BankInfo getBank(int position) {
      return (BankInfo) banks.get(position);
    }

    public long getItemId(int i) {
      return i;
    }

    @Override public Object getItem(int i) {
      return getBank(i);
    }

    /**
     * A header is shown for row 0 or when a row's bankBranch differs from the row before it; since
     * a letter entry's branch is its whole converted name, each distinct name starts its own
     * header.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
      View resultView = view;
      BankViewHolder holder = null;
      if (view == null) {
        resultView = inflater.inflate(R.layout.ljf_banklist_activity_item, null);
        holder = new BankViewHolder(resultView);
        resultView.setTag(holder);
      } else {
        holder = (BankViewHolder) view.getTag();
      }

      String section = ((BankInfo) banks.get(i)).getBankBranch();
      if (i == 0) {
        holder.getSectionView().setVisibility(View.VISIBLE);
        holder.getSectionView().setText(section);
        holder.getNameView().setText(((BankInfo) banks.get(i)).getAccountNumber());
        letterIndex.put(section, i);
      } else {
        if (((BankInfo) banks.get(i)).getBankBranch().equals(
            ((BankInfo) banks.get(i - 1)).getBankBranch())) {
          holder.getSectionView().setVisibility(View.GONE);
        } else {
          holder.getSectionView().setVisibility(View.VISIBLE);
          holder.getSectionView().setText(section);
          letterIndex.put(section, i);
        }
        holder.getNameView().setText(((BankInfo) banks.get(i)).getAccountNumber());
      }
      // bankName holds the icon URL set by BankList; the default head image is set first so a
      // recycled row does not show the previous bank's icon while the new one loads.
      String imageUrl = ((BankInfo) banks.get(i)).getBankName().trim();
      holder.getAvatarView().setImageResource(R.drawable.user_head_ico);
      imageLoader.displayImage(imageUrl, holder.getAvatarView());
      return resultView;
    }
  }
}
