/*
 * Reuses the grade-creation screen to create a class by overriding its title, hint, request and
 * refresh event, while the parent's save flow builds the shared request map and handles the reply.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.recast.module.api.HttpApi;
import okhttp3.ResponseBody;

/**
 * Adds a class to a grade ("orgId"). The class is named after the grade ("grade_name", e.g. 三年级)
 * followed by what is typed (e.g. 2班), as the grade's class list keeps the classes starting with it.
 */
public class NewCreateClassActivity extends NewCreateGradeActivity {

    @Override
    protected String title() {
        return "新建班级";
    }

    @Override
    protected String hint() {
        return "请输入班级，如：1班";
    }

    @Override
    protected Flowable<ResponseBody> create(HashMap<String, Object> map, String name) {
        String grade = getIntent().getStringExtra("grade_name");
        // With grade 三年级, typing 2班 sends 三年级2班 and typing 三年级2班 sends it unchanged; a missing
        // extra makes the prefix empty, so the typed name is sent as is.
        map.put("class_name", name.startsWith(grade == null ? "" : grade) ? name : grade + name);
        return HttpApi.Instanse().getContactService().createClass(map);
    }

    @Override
    protected String refreshEvent() {
        return "refresh_class_list";
    }
}
