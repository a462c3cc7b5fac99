/*
 * Lists watch chat records in a ListView through BabyChatInfoAdapter, which handles playback. The
 * records are handed in through the constructor, and the fragment makes no requests of its own.
 * onPause tells the adapter to stop playback.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.rentavia.vwo.R;
import com.rentavia.vwo.adapter.BabyChatInfoAdapter;
import com.rentavia.vwo.modle.LiaoBaChatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊吧：手表的聊天记录。和语音聊天一样按天显示，点一条播放，长按切换听筒/扬声器。
 */
public class LiaoBaChatFragment extends BaseFragment {

	/**
	 * Never null: the constructor replaces null with an empty list.
	 */
	private List<LiaoBaChatInfo.ChatInfo> recordData;

	private ListView lvChat;
	private BabyChatInfoAdapter mAdapter;

	/**
	 * 系统恢复界面时使用，没有数据
	 */
	public LiaoBaChatFragment() {
		// Passes an empty deviceID and null list and queue, so the list starts empty.
		this(null, "", null);
	}

	/**
	 * 记录由聊吧界面一次取好，这里不再请求，deviceID和queue不用
	 */
	public LiaoBaChatFragment(List<LiaoBaChatInfo.ChatInfo> recordData, String deviceID, RequestQueue queue) {
		// 适配器拿到非空的列表才会准备播放模式的切换
		this.recordData = recordData == null ? new ArrayList<LiaoBaChatInfo.ChatInfo>() : recordData;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_liaoba_chat, container, false);
		lvChat = (ListView) view.findViewById(R.id.lv_liaoba_chat);
		// The empty view is shown whenever the record list has no entries.
		lvChat.setEmptyView(view.findViewById(R.id.tv_liaoba_chat_empty));
		mAdapter = new BabyChatInfoAdapter(getActivity(), recordData);
		lvChat.setAdapter(mAdapter);
		// 定位到最新的一条
		lvChat.setSelection(recordData.size() - 1);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// 离开时停止正在播放的语音
		if (mAdapter != null) {
			// mAdapter is set only in onCreateView; the check covers a pause before the view was
			// created.
			mAdapter.onPause();
		}
	}
}
