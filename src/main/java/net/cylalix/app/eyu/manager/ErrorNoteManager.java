/*
 * Turns wrong-question server responses into entity objects and also provides a SHA-1 hex helper.
 * paserSubjectList and parsonSingleSubjectList both read the top-level "data" array and build one
 * bean per element, but they fail differently. The subject list keeps whatever was built before an
 * error, while the single-question list returns null. getOptCount is used only by
 * parsonSingleSubjectList, to record how many option entries a question's JSON holds. paserJSON
 * does not call any of these parsers, so a load through this manager yields the raw response text.
 */
package net.cylalix.app.eyu.manager;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.entity.ErrorNoteSubjectBean;
import net.cylalix.app.eyu.entity.SingleSubjectItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class ErrorNoteManager extends AbstractWebLoadManager<String> {
    public static String APPKEY = "YOUR_APP_KEY";
    public static String APPSECRET = "YOUR_APP_SECRET";

    /**
     * 解析错题科目列表
     */
    public static List<ErrorNoteSubjectBean> paserSubjectList(String json) {

        // Created before the try, so on failure the caller gets the beans built so far. The result
        // is an empty list if the text is not a JSON object or getJSONArray throws because "data"
        // is absent or not an array.
        List<ErrorNoteSubjectBean> subjectbeans = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(json);
            JSONArray sujectArray = object.getJSONArray("data");

            if (sujectArray.length() > 0) {

                for (int i = 0; i < sujectArray.length(); i++) {
                    // optJSONObject yields null for an element that is not an object, so the next
                    // call throws. The catch then ends the loop and keeps the earlier beans.
                    JSONObject jsonObject = sujectArray.optJSONObject(i);

                    ErrorNoteSubjectBean errorNoteSubjectBean = new ErrorNoteSubjectBean();
                    // optInt and optString fall back to 0 and an empty string when a key is
                    // missing, so a sparse element still produces a bean.
                    errorNoteSubjectBean.setError_count(jsonObject.optInt("error_count"));
                    errorNoteSubjectBean.setUndone_count(jsonObject.optInt("undone_count"));
                    errorNoteSubjectBean.setPerfection_count(jsonObject.optInt("perfection_count"));

                    //科目CODE
                    errorNoteSubjectBean.setSubject_code(jsonObject.optString("subject_code"));
                    //科目名称
                    errorNoteSubjectBean.setSubject_name(jsonObject.optString("subject_name"));

                    subjectbeans.add(errorNoteSubjectBean);
                }
            }


        } catch (Exception e) {
        }

        return subjectbeans;
    }

    /**
     * 解析拆分所有的单题，解析失败时返回 null
     */
    public static ArrayList<SingleSubjectItem> parsonSingleSubjectList(String json) {

        ArrayList<SingleSubjectItem> singleSubjects;
        try {
            // Any exception below discards the whole list and returns null rather than a partial
            // result. This includes a getInt or getString that cannot read a key which is present.
            singleSubjects = new ArrayList<>();
            JSONObject object = new JSONObject(json);
            JSONArray sujectArray = object.getJSONArray("data");

            if (sujectArray.length() > 0) {

                for (int i = 0; i < sujectArray.length(); i++) {

                    JSONObject jsonObject = sujectArray.optJSONObject(i);

                    SingleSubjectItem singleSubjectItem = new SingleSubjectItem();

                    // Each field is copied only when its key exists, so absent keys leave the
                    // item's default value instead of throwing.
                    if (jsonObject.has("e_id")) {
                        singleSubjectItem.setEid(jsonObject.getInt("e_id"));
                    }
                    if (jsonObject.has("usercode")) {
                        singleSubjectItem.setUsercode(jsonObject.getString("usercode"));
                    }
                    if (jsonObject.has("ctime")) {
                        singleSubjectItem.setCtime(jsonObject.getString("ctime"));
                    }
                    if (jsonObject.has("subject_name")) {
                        singleSubjectItem.setSubject_name(jsonObject.getString("subject_name"));
                    }
                    if (jsonObject.has("source_code")) {

                        singleSubjectItem.setSource_code(jsonObject.getString("source_code"));
                    }
                    if (jsonObject.has("source_name")) {

                        singleSubjectItem.setSource_name(jsonObject.getString("source_name"));
                    }
                    if (jsonObject.has("difficulty")) {

                        singleSubjectItem.setDifficulty(jsonObject.getString("difficulty"));
                    }
                    if (jsonObject.has("q_type_code")) {

                        singleSubjectItem.setQ_type_code(jsonObject.getString("q_type_code"));
                    }
                    if (jsonObject.has("q_type_name")) {

                        singleSubjectItem.setQ_type_name(jsonObject.getString("q_type_name"));
                    }
                    if (jsonObject.has("r_answer")) {

                        singleSubjectItem.setR_answer(jsonObject.getString("r_answer"));
                    }
                    if (jsonObject.has("w_answer")) {

                        singleSubjectItem.setW_answer(jsonObject.getString("w_answer"));
                    }
                    if (jsonObject.has("chapter_code")) {

                        singleSubjectItem.setChapter_code(jsonObject.getString("chapter_code"));
                    }
                    if (jsonObject.has("chapter_name")) {

                        singleSubjectItem.setChapter_name(jsonObject.getString("chapter_name"));
                    }
                    if (jsonObject.has("q_title")) {

                        singleSubjectItem.setQ_title(jsonObject.getString("q_title"));
                    }
                    if (jsonObject.has("q_code")) {

                        singleSubjectItem.setQ_code(jsonObject.getString("q_code"));
                    }
                    if (jsonObject.has("opt_1")) {

                        singleSubjectItem.setOpt_1(jsonObject.getString("opt_1"));
                    }
                    if (jsonObject.has("opt_2")) {

                        singleSubjectItem.setOpt_2(jsonObject.getString("opt_2"));
                    }
                    if (jsonObject.has("opt_3")) {

                        singleSubjectItem.setOpt_3(jsonObject.getString("opt_3"));
                    }
                    if (jsonObject.has("opt_4")) {

                        singleSubjectItem.setOpt_4(jsonObject.getString("opt_4"));
                    }
                    if (jsonObject.has("knowledge_code")) {

                        singleSubjectItem.setKnowledge_code(jsonObject.getString("knowledge_code"));
                    }
                    if (jsonObject.has("knowledge_name")) {

                        singleSubjectItem.setKnowledge_name(jsonObject.getString("knowledge_name"));
                    }
                    if (jsonObject.has("q_analysis1")) {

                        singleSubjectItem.setQ_analysis1(jsonObject.getString("q_analysis1"));
                    }
                    if (jsonObject.has("q_analysis2")) {

                        singleSubjectItem.setQ_analysis2(jsonObject.getString("q_analysis2"));
                    }

                    if (jsonObject.has("q_comment")) {

                        singleSubjectItem.setQ_comment(jsonObject.getString("q_comment"));
                    }
                    // The option count comes from the element's serialized text, not from the
                    // fields copied above.
                    int optCount = getOptCount(jsonObject.toString());
                    singleSubjectItem.setOptCount(optCount);
                    singleSubjects.add(singleSubjectItem);
                }
            }
        } catch (Exception e) {
            singleSubjects = null;
        }

        return singleSubjects;
    }

    /**
     * Counts every occurrence of the literal text opt_ anywhere in the JSON string, in keys and
     * values alike. An element with keys opt_1 through opt_4 gives 4, and one with only opt_1 and
     * opt_2 gives 2. An option value that itself contains opt_ adds to the count too.
     */
    private static int getOptCount(String json) {
        int count = 0;
        String regex = "opt_";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(json);
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /**
     * Returns the 40-character uppercase hex SHA-1 of the UTF-8 bytes, or null if hashing fails or
     * text is null.
     */
    public static final String SHA1(String text) {
        String ret = null;
        try {
            byte[] btInput = text.getBytes("UTF-8");
            MessageDigest mdInst = MessageDigest.getInstance("SHA1");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            //获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                // Masking with 0xff turns the signed byte into the range 0..255. For example, byte
                // -1 becomes 255 and prints as ff rather than as a negative value.
                int val = ((int) md[i]) & 0xff;
                // Pads single-digit values so each byte takes exactly two hex characters: 10
                // prints as 0a, which keeps 20 digest bytes at 40 characters.
                if (val < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(val));
            }
            // Only the letters a-f change case here, and they uppercase the same way in any
            // locale.
            ret = sb.toString().toUpperCase(Locale.CHINESE);
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    protected String paserJSON(String json) {
        return json;
    }
}
