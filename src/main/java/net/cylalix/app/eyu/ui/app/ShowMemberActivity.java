/*
 * Builds one text line per entry of the "organize" extra and shows the lines in a plain ListView
 * made in code. Each line is the entry's name, a full-width colon, then its members' names
 * separated by spaces. A missing extra gives an empty list, and an entry without members gives a
 * line with only the name and colon.
 */
package net.cylalix.app.eyu.ui.app;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 接收人: every class or group a notice went to (extra "organize") with its chosen members.
 */
public class ShowMemberActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		@SuppressWarnings("unchecked")
		ArrayList<Organize> organizes = (ArrayList<Organize>) getIntent().getSerializableExtra("organize");
		ArrayList<String> lines = new ArrayList<String>();
		if (organizes != null) {
			for (Organize organize : organizes) {
				// String.valueOf turns a missing name into the text "null" rather than throwing.
				StringBuilder sb = new StringBuilder(String.valueOf(organize.getOrganizeName())).append('：');
				if (organize.getList() != null) {
					for (OrganizeMember member : organize.getList()) {
						sb.append(member.getName()).append(' ');
					}
				}
				// trim drops the space after the last member, so two members A and B give "name：A
				// B".
				lines.add(sb.toString().trim());
			}
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
		setContentView(listView);
	}
}
