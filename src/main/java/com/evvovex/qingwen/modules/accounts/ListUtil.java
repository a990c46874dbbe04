/*
 * Builds a single-choice list of payment methods. paylistview binds a ListView to a
 * PayDetailsAdapter held in a static field. Its click handler clears the adapter's shared static
 * selection map and records the tapped row's checkbox state. It then posts that row's "id" on the
 * default EventBus as a PayEvent. getData supplies rows with "title", "img" and "id" keys, the
 * shape the click handler reads.
 */
package com.evvovex.qingwen.modules.accounts;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.bean.PayEvent;
import com.evvovex.qingwen.modules.my.adapter.PayDetailsAdapter;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListUtil {
	public static PayDetailsAdapter adapters;
	
	public static void paylistview(
			final Activity activity, final int lid,final List<Map<String, Object>> list) {

		ListView lvpay = (ListView) activity.findViewById(lid);
		
		// The static field is replaced on every call; the click handler reads the field, so it
		// notifies whichever adapter was created last.
		adapters = new PayDetailsAdapter(activity, list,"");

		lvpay.setAdapter(adapters);

		lvpay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Relies on the adapter having stored a ViewHolder as each row view's tag.
				PayDetailsAdapter.ViewHolder holder = (PayDetailsAdapter.ViewHolder) view
						.getTag();

				// Toggling happens before the clear, so a tap on an already checked row leaves it
				// unchecked, while a tap on an unchecked row leaves that row as the only
				// selection.
				holder.cb.toggle();

				// single selection: clear every item before marking the clicked one
				for (int i = 0; i < list.size(); i++) {

					PayDetailsAdapter.isSelected.put(i, false);

				}
				adapters.notifyDataSetChanged();

				PayDetailsAdapter.isSelected.put(position,
						holder.cb.isChecked());
				
				// The cast expects the "id" value to be a String, as getData stores "1" and "0".
				String ppid = (String) list.get(position)
						.get("id");

				System.out.println("id==="+ppid);
				
				EventBus.getDefault().post(new PayEvent(ppid));
			}
		});
	}

	/**
	 * Returns two rows in display order: the first with id "1", the second with id "0", each with
	 * a title and a mipmap icon.
	 */
	public static List<Map<String, Object>> getData() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("title", "支付宝支付");
		map.put("img", R.mipmap.zhifubao);
		map.put("id","1");
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "微信支付");
		map.put("img", R.mipmap.weixin);
		map.put("id", "0");
		list.add(map);

		return list;
	}

}
