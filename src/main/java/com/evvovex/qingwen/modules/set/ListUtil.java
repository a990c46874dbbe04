/*
 * Builds the payment-method list and makes its rows behave as a single choice. getData supplies
 * two maps with title, img and id keys. paylistview binds such a list through a PayDetailsAdapter
 * kept in the static adapters field. Each row click then updates PayDetailsAdapter.isSelected and
 * posts a PayEvent carrying that row's id on the default EventBus. paylistview must run before any
 * click, since the click handler reaches the adapter through the static field.
 */
package com.evvovex.qingwen.modules.set;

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

	public static void paylistview(final Activity activity, int lid, final List<Map<String, Object>> lists) {
		ListView lvpay = (ListView) activity.findViewById(lid);
		adapters = new PayDetailsAdapter(activity, lists, "");
		lvpay.setAdapter(adapters);
		lvpay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				PayDetailsAdapter.ViewHolder holder = (PayDetailsAdapter.ViewHolder) view.getTag();
				//改变CheckBox的选中状态
				holder.cb.toggle();
				//调整选定条目
				for (int j = 0; j < lists.size(); j++) {
					// Every position is reset before the clicked one is set, so at most one row is
					// marked. With two rows, clicking an unchecked row 1 toggles its box to
					// checked, writes false for 0 and 1, then writes true for 1.
					PayDetailsAdapter.isSelected.put(j, false);
				}
				adapters.notifyDataSetChanged();
				//调整CheckBox
				PayDetailsAdapter.isSelected.put(i, holder.cb.isChecked());

				// The cast to String holds for maps built by getData, whose ids are strings. The
				// event is posted on every click, including one that unchecks the row.
				final String id = (String) lists.get(i).get("id");
				System.out.println("id===" + id);
				EventBus.getDefault().post(new PayEvent(id));
			}
		});
	}

	public static List<Map<String, Object>> getData() {
		List<Map<String, Object>> lst = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();

		map = new HashMap<String, Object>();
		map.put("title", "支付宝支付");
		map.put("img", R.mipmap.zhifubao);
		map.put("id", "1");
		lst.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "微信支付");
		map.put("img", R.mipmap.weixin);
		map.put("id", "0");
		lst.add(map);
		return lst;
	}
}
