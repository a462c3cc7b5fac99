/*
 * Searches the songs stored locally for the last used device. The starting list holds that
 * device's songs whose home flag is "1". Each edit of the search text runs a new query by name and
 * keeps only that device's songs, and the clear icon empties the field, which runs the query
 * again.
 */
package com.rentavia.vwo.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.adapter.AdapterSongSearch;
import com.rentavia.vwo.modle.Song;
import com.rentavia.vwo.sqlite.dao.BabyEduDBDao;

import java.util.ArrayList;
import java.util.List;

public class BabyEduSearchActivity extends BaseActivity {

	private ListView listView;
	private String deviceId;
	private AdapterSongSearch adapter;
	private BabyEduDBDao babyEduDBServer;
	private SharedPreferences sp;

	List<Song> names=new ArrayList<Song>();
	/**
	 * Static, so these views outlive this activity instance.
	 */
	public static EditText inputSongName;
	public static ImageView edittextdeleteimage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babyedu_search);
		inputSongName = (EditText) findViewById(R.id.childedu_search_edit);
		edittextdeleteimage=(ImageView) findViewById(R.id.edittextdeleteimage);
		listView=(ListView) findViewById(R.id.song_search);
		sp = getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		deviceId = sp.getString("last_device_id", "");
		babyEduDBServer=BabyEduDBDao.getInstants(this);
		List <Song>temp=babyEduDBServer.findAllMusic(deviceId);
		for (int i = 0; i < temp.size(); i++) {
			// Only songs with the flag "1" are listed; a null flag would throw here.
			if (temp.get(i).getisIshome().equals("1")) {
				names.add(temp.get(i));
			}
		}

		adapter=new AdapterSongSearch(BabyEduSearchActivity.this,names);
		listView.setAdapter(adapter); 
		inputSongName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			   // Each change re-queries and replaces the adapter. This query gets the text and "1";
			   // the songs of other watches are then dropped.
			   names=babyEduDBServer.findNameMusic(s+"","1");
			   // Walking backwards lets removals happen without skipping the element that moves
			   // into the freed index.
			   for (int i = names.size() - 1; i >= 0; i--) {
				   if (!deviceId.equals(names.get(i).deviceId + "")) {
					   names.remove(i);
				   }
			   }
			   adapter=new AdapterSongSearch(BabyEduSearchActivity.this,names);
			   listView.setAdapter(adapter); 
				
				// The clear icon is only ever shown here; it is hidden only by the delete
				// listener.
				if(!TextUtils.isEmpty(s)){
					edittextdeleteimage.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		edittextdeleteimage.setOnClickListener(new onDeleteTextlistener());
	
	}

	/**
	 * Closes the search screen.
	 */
	public void cancle(View v){
		finish();
	}
	class onDeleteTextlistener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
		// Setting empty text fires onTextChanged, which runs a new query with empty text.
		inputSongName.setText("");
		edittextdeleteimage.setVisibility(View.INVISIBLE);
		}
		
	}
	
}
