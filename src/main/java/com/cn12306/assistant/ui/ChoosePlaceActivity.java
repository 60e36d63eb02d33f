/*
 * Lets the user pick a station, either by scrolling a lettered list or by typing a search, and
 * returns the chosen name under the "data" extra. getData builds one flat list: a "#" header, the
 * fixed hot cities, then stations read from the stationName.txt asset. The stations are sorted by
 * pinyin, with a letter header row inserted wherever the first pinyin letter changes. The adapter,
 * side bar and pinned title share the characters and sectionIdex lists to map between sections and
 * positions. Each edit of the search box starts a background SearchThread that filters data under
 * its lock and posts to handler, which swaps the adapter between the filtered and full lists on
 * the main thread.
 */
package com.cn12306.assistant.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.adapter.PlaceItemAdapter;
import com.cn12306.assistant.interfaces.OnShowToast;
import com.cn12306.assistant.pojo.PlaceItem;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.view.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 选择出发地、结束点
 * 
 *
 */
public class ChoosePlaceActivity extends BaseActivity implements
		View.OnClickListener, OnShowToast {

	/**
	 * Extra key carrying the text shown as this screen's title.
	 */
	public static final String NAME = "name";

	private ListView listView;
	private PlaceItemAdapter adapter;
	private SideBar mSideBar;

	private List<PlaceItem> data;
	private List<PlaceItem> searchList;
	private List<PlaceItem> tempSearchList;
	/**
	 * Section labels in list order: "#" for the hot cities, then one upper-case letter per pinyin
	 * initial.
	 */
	private List<String> characters;
	/**
	 * Boundary positions: entry k is where section k ends and the header of section k+1 begins,
	 * and the last entry equals data's size. With 32 hot cities, "#" sits at 0 and the first
	 * letter header at 33, so entry 0 is 33.
	 */
	private List<Integer> sectionIdex;

	/**
	 * Written on the main thread and read by SearchThread.
	 */
	private String searchTopic;

	private EditText et;

	private String[] hotCities = new String[] { "北京", "上海", "天津", "深圳", "广州",
			"重庆", "长沙", "长春", "成都", "哈尔滨", "沈阳", "福州", "贵阳", "呼和浩特", "合肥", "杭州",
			"海口", "济南", "昆明", "拉萨", "兰州", "南宁", "南京", "南昌", "石家庄", "太原", "乌鲁木齐",
			"武汉", "西宁西", "西安", "银川", "郑州" };

	private RelativeLayout sectionToastLayout;
	private TextView sectionToastText;

	/**
	 * A running SearchThread stops scanning and posts nothing when it reads this as false.
	 */
	private boolean searching = false;

	private LinearLayout titleLayout;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choose_place);

		String name = getIntent().getStringExtra(NAME);
		initTitle(name);

		getData();
		initActivity();

	}

	private void initTitle(String str) {
		TextView title = (TextView) findViewById(R.id.common_title_text);
		title.setText(str);

		findViewById(R.id.common_title_left_back).setOnClickListener(this);

	}

	// 获取字符串，并处理。
	private void getData() {

		sectionIdex = new ArrayList<Integer>();
		data = new ArrayList<PlaceItem>();
		searchList = new ArrayList<PlaceItem>();
		tempSearchList = new ArrayList<PlaceItem>();
		adapter = new PlaceItemAdapter(this, data);

		characters = new ArrayList<String>();
		String ch = "#";
		characters.add(ch);
		PlaceItem hotHeader = new PlaceItem();
		hotHeader.setIndex(true);
		// Header and hot-city rows are marked unsearchable so a search returns stations only.
		hotHeader.setSearchable(false);
		hotHeader.setName(ch);
		data.add(hotHeader);

		for (String item : hotCities) {
			PlaceItem pItem = new PlaceItem();
			pItem.setSearchable(false);
			pItem.setName(item);
			data.add(pItem);
		}

		String stationStr = CommonUtils.getFromAssets(this, "stationName.txt",
				"GBK");
		// Records are separated by "@" and fields by "|": abbreviation, name, code, pinyin,
		// initials and an integer index, in that order.
		String[] items = stationStr.split("@");
		// Sorting by pinyin keeps stations with the same first letter together, which the header
		// insertion below relies on to emit each letter once.
		Arrays.sort(items, new MyComparator());
		for (String s : items) {
			String[] str = s.split("\\|");
			PlaceItem place = new PlaceItem();
			place.setAbbreviation(str[0]);
			place.setInitials(str[4]);
			place.setName(str[1]);
			place.setCode(str[2]);
			place.setPinyin(str[3]);
			place.setIndex(Integer.valueOf(str[5]));

			String tempCh = place.getPinyin().substring(0, 1);
			// The comparison ignores case, while the stored label is upper-cased so it matches the
			// side bar's characters.
			if (!tempCh.equalsIgnoreCase(ch)) {

				// Records the position the new header is about to take, which also closes the
				// previous section.
				sectionIdex.add(data.size());

				ch = tempCh;
				characters.add(ch.toUpperCase());
				PlaceItem chItem = new PlaceItem();
				chItem.setIndex(true);
				chItem.setSearchable(false);
				chItem.setName(ch.toUpperCase());
				data.add(chItem);
			}
			data.add(place);
		}

		// Closes the last section so every label in characters has an end position.
		sectionIdex.add(data.size());
	}

	private void initActivity() {

		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		// The pinned section title is the first child of the title layout.
		title = (TextView) (titleLayout).getChildAt(0);
		sectionToastText = (TextView) findViewById(R.id.section_toast_text);
		sectionToastLayout = (RelativeLayout) findViewById(R.id.section_toast_layout);
		listView = (ListView) findViewById(R.id.choose_place_list);
		mSideBar = (SideBar) findViewById(R.id.choose_place_sideBar);
		et = (EditText) findViewById(R.id.choose_place_et);

		adapter.setSectionIdex(sectionIdex);
		adapter.setCharacters(characters);

		mSideBar.setCharacters(characters);
		listView.setAdapter(adapter);

		mSideBar.setListView(listView);
		mSideBar.setmOnShowToast(this);

		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the list still scrolls and handles clicks after the keyboard is
				// hidden.
				hideSoftInput();
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The adapter may be showing search results, so the name is taken from the adapter
				// rather than from data.
				setResult(
						Activity.RESULT_OK,
						getIntent().putExtra(
								"data",
								adapter.getItem(position)
										.getName()));
				destroyActivity();
			}
		});

		// 为listview添加滚动监听器
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The adapter maps the top row to its section and the following section to its
				// first position; characters is indexed by the same section number.
				int section = adapter.getSectionForPosition(firstVisibleItem);
				int nextSecPosition = adapter.getPositionForSection(section
						+ 1);
				// Title text and margin are reset only when the top row changes;
				// lastFirstVisibleItem starts at -1, so the first call always sets them.
				if (firstVisibleItem != lastFirstVisibleItem) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
							.getLayoutParams();
					params.topMargin = 0;
					titleLayout.setLayoutParams(params);
					setIndexContent(characters.get(section));
				}
				// When the next section starts on the second visible row, the pinned title is
				// pushed up as that header nears. Example: title height 40 and first row bottom 25
				// give a top margin of -15.
				if (nextSecPosition == firstVisibleItem + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
								.getLayoutParams();
						if (bottom < titleHeight) {
							float pushedDistance = bottom - titleHeight;
							params.topMargin = (int) pushedDistance;
							titleLayout.setLayoutParams(params);
						} else {
							if (params.topMargin != 0) {
								params.topMargin = 0;
								titleLayout.setLayoutParams(params);
							}
						}
					}
				}
				// A shorter adapter means search results are shown, which have no sections, so the
				// pinned title is hidden.
				if (adapter.getCount() < data.size()) {
					titleLayout.setVisibility(View.GONE);
				} else {
					titleLayout.setVisibility(View.VISIBLE);
				}
				lastFirstVisibleItem = firstVisibleItem;

			}
		});

		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clears the flag just before doResearch sets it again and starts a new thread for
				// the new text.
				searching = false;
				doResearch();
			}
		});

		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (EditorInfo.IME_ACTION_DONE == actionId) {
					hideSoftInput();
				}
				// Returning true consumes every editor action, not just Done.
				return true;
			}
		});

	}

	private int lastFirstVisibleItem = -1;

	private void setIndexContent(String str) {
		// The "#" section is labelled 热门城市.
		String s = str.endsWith("#") ? "热门城市" : str;
		title.setText(s);

	}

	/**
	 * Created with the activity on the main thread, so messages run there: what 1 shows the search
	 * results, what 0 restores the full list.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// Copied under the lock that a search thread holds while it refills the list.
				synchronized (data) {
					searchList.clear();
					searchList.addAll(tempSearchList);
				}
				// searchList is the list handed to the adapter, while tempSearchList is only
				// filled by the search thread, so the adapter never holds a list being refilled.
				adapter.setData(searchList);
				adapter.notifyDataSetChanged();
				break;

			case 0:
				adapter.setData(data);
				adapter.notifyDataSetChanged();
				break;

			default:

				break;
			}
		};
	};

	/**
	 * Orders station records by their pinyin field, comparing chars by code value case-sensitively
	 * and putting the shorter string first when one is a prefix of the other. Example: "beijing"
	 * sorts before "beijingnan", since 7 minus 10 is negative.
	 */
	class MyComparator implements Comparator<String> {

		@Override
		public int compare(String o1, String o2) {

			int i = 0;
			String pinyin1 = o1.split("\\|")[3];
			String pinyin2 = o2.split("\\|")[3];
			int len1 = pinyin1.length();
			int len2 = pinyin2.length();
			int n = Math.min(len1, len2);
			char v1[] = pinyin1.toCharArray();
			char v2[] = pinyin2.toCharArray();

			while (n-- != 0) {
				char c1 = v1[i];
				char c2 = v2[i];
				if (c1 != c2) {
					return c1 - c2;
				}
				i++;
			}
			return len1 - len2;
		}

	}

	private void doResearch() {
		searching = true;
		searchTopic = et.getText().toString();

		new SearchThread().start();
	}

	/**
	 * 搜索
	 * 
	 *
	 */
	class SearchThread extends Thread {
		@Override
		public void run() {
			synchronized (data) {
				// An empty query restores the full list instead of filtering.
				if (TextUtils.isEmpty(searchTopic)) {
					handler.sendEmptyMessage(0);
				} else {
					tempSearchList.clear();
					for (int i = 0; i < data.size(); i++) {
						if (!searching) {
							break;
						}
						PlaceItem item = data.get(i);
						// Substring match on name, pinyin, abbreviation or initials; the match is
						// case-sensitive.
						if (item.isSearchable()
								&& (item.getName().contains(searchTopic)
										|| item.getPinyin().contains(
												searchTopic)
										|| item.getAbbreviation().contains(searchTopic) || item
										.getInitials().contains(searchTopic))) {
							tempSearchList.add(data.get(i));
						}
					}
					// Posts only when the scan was not stopped part way.
					if (searching) {
						handler.sendEmptyMessage(1);
					}
				}

			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left_back:
			destroyActivity();
			break;

		default:
			break;
		}

	}

	@Override
	public void onShowToast(String str) {
		// The side bar passes an empty string to hide the overlay and a section label to show it.
		if (TextUtils.isEmpty(str)) {
			sectionToastLayout.setVisibility(View.GONE);
		} else {
			sectionToastLayout.setVisibility(View.VISIBLE);
			str = "#".equals(str) ? "热门城市" : str;
			sectionToastText.setText(str);
		}

	}

	private void hideSoftInput() {

		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard opened for the search box.
		manager.hideSoftInputFromWindow(et.getApplicationWindowToken(), 0);
	}
}
