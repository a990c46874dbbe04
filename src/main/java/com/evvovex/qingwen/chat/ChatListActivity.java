/*
 * Lists the stored conversations. onCreate wires the list, its click handler and the EventBus
 * registration. onResume and the event handler both reload the adapter from mDBUtil.queryAll, so
 * each shows the database as it stands at that moment.
 */
package com.evvovex.qingwen.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.chat.adapter.ChatlistAdapter;
import com.evvovex.qingwen.db.Chatlist;
import com.evvovex.qingwen.db.DatabaseUtil;
import com.evvovex.qingwen.event.PushEvent;
import com.evvovex.qingwen.util.TitleBarControl;
import com.ypy.eventbus.EventBus;

/**
 * The local conversations (the chatlist table) through ChatlistAdapter; a row opens ChatActivity
 * with that user and marks the conversation read. The list is reloaded on every return and when
 * SDKCoreHelper reports a new message (PushEvent "5").
 */
public class ChatListActivity extends Activity implements View.OnClickListener {

    private ListView lv;
    private ChatlistAdapter adapter;
    private DatabaseUtil mDBUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("消息列表");
        TitleBarControl.getIv_back().setOnClickListener(this);
        mDBUtil = new DatabaseUtil(this);
        lv = (ListView) findViewById(R.id.lv_chat_list);
        // The empty view shows when the adapter has no rows.
        lv.setEmptyView(findViewById(R.id.tv_chat_list_empty));
        adapter = new ChatlistAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's own item at that position, cast to Chatlist.
                Chatlist cl = (Chatlist) adapter.getItem(position);
                // Marked read before ChatActivity opens, so the row is already read when onResume
                // reloads on return.
                mDBUtil.Updatestate("0", cl.getTargetuserid());
                Intent intent = new Intent(ChatListActivity.this, ChatActivity.class);
                // userid is passed along with the row's target id, name and head.
                intent.putExtra("userid", cl.getUserid());
                intent.putExtra("targetuserid", cl.getTargetuserid());
                intent.putExtra("nickname", cl.getUsername());
                intent.putExtra("targetheadpic", cl.getHeadpic());
                startActivity(intent);
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each return to the screen, which picks up changes made in ChatActivity such
        // as newly sent messages.
        adapter.setListd(mDBUtil.queryAll());
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(PushEvent event) {
        // Only event "5" reloads; other PushEvent messages are ignored here.
        if ("5".equals(event.getMsg())) {
            adapter.setListd(mDBUtil.queryAll());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
