/*
 * Shows a read-only list of score entries and a text for today's score, both taken from the
 * launching Intent's extras "infoList" and "score_add_today". onCreate sets the layout, configures
 * the inherited title bar as a titled screen with a back icon, and binds the list to a
 * ScoreAdapter. The only action is the back icon, which closes the screen.
 */
package com.miledex.sixteenhourapp;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miledex.sixteenhourapp.adapter.ScoreAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.entity.ScoreEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细
 */
public class ScoreDetailActivity extends BaseActivity {
	
	//积分明细列表
	private ListView score_list;
	private TextView score_detail_today;
	//列表数据
	private List<ScoreEntity> scoreList = new ArrayList<ScoreEntity>();
	//列表适配器
	private ScoreAdapter scoreAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_today);
		// 加载头
        initTitleViews();
        //加载视图
        initViews();
        //监听
        initViewListener();
	}

	@Override
	public void initViews() {
		// Only the text title and the left icon stay visible; the left icon is turned into a back
		// button below.
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		imageIcon2.setVisibility(View.GONE);
		textRight.setVisibility(View.GONE);
		// 设置顶部左边icon为返回
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE);
		textTitle.setText("今日获取积分");
		score_list = (ListView) findViewById(R.id.score_detail_list);
		score_detail_today = (TextView)findViewById(R.id.score_detail_today);
		// The unchecked cast needs the caller to put a serializable List of ScoreEntity under this
		// key. It replaces the empty list created at field initialisation, so the adapter works on
		// the Intent's list.
		scoreList = (List<ScoreEntity>)getIntent().getSerializableExtra("infoList");
		score_detail_today.setText(getIntent().getStringExtra("score_add_today"));
		scoreAdapter = new ScoreAdapter(this, scoreList);
		score_list.setAdapter(scoreAdapter);
	}

	@Override
	public void initViewListener() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rippleViewIcon1://返回
			finish();
			break;
		}
	}

	@Override
	public void httpReqResult(Message msg) {
		
	}

}
