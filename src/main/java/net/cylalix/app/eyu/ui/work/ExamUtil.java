/*
 * Prepares exam question beans and question HTML for the web page. The two format methods rewrite
 * a bean's option list in place. True/false questions (type 2) become options A and B. Fill-gap
 * questions (type 3) get one option per answer, taken from an "@@"-separated string through
 * convertFillGapAnswer. The convertFillGapToHtml methods replace gap markers in question HTML with
 * numbered inputFill inputs whose width depends on answer length.
 */
package net.cylalix.app.eyu.ui.work;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.ui.work.bean.ExamOptionBean;
import net.cylalix.app.eyu.ui.work.bean.ExamQuestionBean;

public class ExamUtil {

    /**
     * 格式化bean
     *
     * @param bean
     * @return
     */
    public static ExamQuestionBean formatExamQuestionBean(ExamQuestionBean bean) {
        //1是多项选择，2是判断
        /**
         * 将判断题修改为a、b选项
         */
        if (bean.getType() == 2) {
            //正确答案
            String answer = bean.getAnswer();
            //判断答案A、B
            String userAnswer = bean.getResult().getUserAnswer();

            // Letter answers are turned into positions. The options are rebuilt only when the
            // correct answer does not give -1, and each of the two options is marked right and
            // selected by comparing its position, 0 or 1, with these values.
            int rightAnswer = WorkUtil.letterToNum(answer);
            int userAnswser = WorkUtil.letterToNum(userAnswer);

            if (rightAnswer != -1) {
                List<ExamOptionBean> tempOptionList = new ArrayList<ExamOptionBean>();
                for (int i = 0; i < 2; i++) {
                    ExamOptionBean optionBean = new ExamOptionBean();
                    if (i == 0) {
                        optionBean.setOrderABC("A");
                        optionBean.setContent("对");
                    } else {
                        optionBean.setOrderABC("B");
                        optionBean.setContent("错");
                    }

                    optionBean.setOrderNum(i);
                    optionBean.setIsRight(i == rightAnswer ? 1 : 0);
                    optionBean.setSelected(i == userAnswser ? 1 : 0);

                    tempOptionList.add(optionBean);
                }
                bean.setOptionList(tempOptionList);
            }

        } else if (bean.getType() == 3) {
            // fill gap
            String[] answer_list = convertFillGapAnswer(bean.getResult().getUserAnswer()).split(",");
            // The user's own answer is split on commas here, so each option carries the student's
            // text. Options are kept only for positions that exist in both the old option list and
            // the answer list. Example: three options and "x@@y" give two options, x and y; split
            // also drops trailing empty answers, so "x@@" yields one.
            List<ExamOptionBean> tempOptionList = new ArrayList<ExamOptionBean>();

            for (int i = 0; i < bean.getOptionList().size(); i++) {
                ExamOptionBean optionBean = new ExamOptionBean();
                if (i < answer_list.length) {
                    optionBean.setContent(answer_list[i]);
                    optionBean.setIsRight(bean.getOptionList().get(i).getIsRight());
                    optionBean.setOrderNum(bean.getOptionList().get(i).getOrderNum());
                    tempOptionList.add(optionBean);
                }
            }
            bean.setOptionList(tempOptionList);
        }
        return bean;
    }




    /**
     * 格式化bean
     *
     * @param bean
     * @return
     */
    public static ExamQuestionBean formatExamQuestionBeanForS(ExamQuestionBean bean) {
        //1是多项选择，2是判断
        /**
         * 将判断题修改为a、b选项
         */
        if (bean.getType() == 2) {
            //正确答案
            String answer = bean.getAnswer();
            //判断答案A、B
            String userAnswer = bean.getResult().getUserAnswer();

            // This is the same true/false rebuild as formatExamQuestionBean.
            int rightAnswer = WorkUtil.letterToNum(answer);
            int userAnswser = WorkUtil.letterToNum(userAnswer);

            if (rightAnswer != -1) {
                List<ExamOptionBean> tempOptionList = new ArrayList<ExamOptionBean>();
                for (int i = 0; i < 2; i++) {
                    ExamOptionBean optionBean = new ExamOptionBean();
                    if (i == 0) {
                        optionBean.setOrderABC("A");
                        optionBean.setContent("对");
                    } else {
                        optionBean.setOrderABC("B");
                        optionBean.setContent("错");
                    }

                    optionBean.setOrderNum(i);
                    optionBean.setIsRight(i == rightAnswer ? 1 : 0);
                    optionBean.setSelected(i == userAnswser ? 1 : 0);
                    tempOptionList.add(optionBean);
                }
                bean.setOptionList(tempOptionList);
            }

        } else if (bean.getType() == 3) {
            // Here the options come from the correct answer, one per gap, and isRight holds the
            // gap's position (0, 1, ...) instead of a right flag; the answer fragment reads it
            // back as orderABC.
            String[] answer_list = convertFillGapAnswer(bean.getAnswer()).split(",");

            List<ExamOptionBean> tempOptionList = new ArrayList<ExamOptionBean>();

            for (int i = 0; i < answer_list.length; i++) {
                ExamOptionBean optionBean = new ExamOptionBean();
                optionBean.setContent(answer_list[i]);
                optionBean.setIsRight(i);
                tempOptionList.add(optionBean);
            }
            bean.setOptionList(tempOptionList);
        }
        return bean;
    }
    

    /**
     * 将填空题转换为可用于web的代码
     *
     * @param content
     * @return
     */
    public static String convertFillGapToHtmlForTeacher(String content){
        // Every "false" anywhere in the content becomes "true", not only in attributes. Content
        // without "false" comes back unchanged.
        boolean ff = content.contains("false");
        if(ff){
            content = content.replaceAll("false","true");
        }
        return content;
    }

    public static String convertFillGapToHtmlForTeacherDetail(String content, String answer) {
        // Splits at each gap tag that is followed by &nbsp;, then appends input i after segment i
        // while i is below the answer count. The width is (length / 10 + 1) * 20 percent, so
        // answers of 0–9 characters get 20, 10–19 get 40, and 25 get 60. Example: "a[gap]&nbsp;b"
        // with answer "x" gives "a", input 0, "b"; with "x,y", input 1 also follows "b".
        String[] answer_list = answer.split(",");
        String inputString = "<input class=\"inputFill\" \"type=\"text\" data-index=\"%d\" style=\"width:%d%%;\">";
        
        StringBuilder sb = new StringBuilder();
        // Each matched pos tag plus its following &nbsp; becomes an input. Segments beyond the
        // number of answers are added as plain text.
        String[] s = content.split("<pos[^<]*contenteditable=\\\"[^<]*\\\"[^<]*>[^<]*</pos>&nbsp;");
        
        for (int i = 0; i < s.length; i++) {
            if (i < answer_list.length) {
            	int answerLength = answer_list[i].length();
                int percent = (answerLength / 10 + 1) * 20;
                String subConvertStr = s[i] + String.format(inputString, i, percent);
                sb.append(subConvertStr);
            } else {
                sb.append(s[i]);
            }
        }
        return sb.toString();
    }
    
    /**
     * 将填空题转换为可用于web的代码
     *
     * @param content
     * @return
     */
    public static String convertFillGapToHtmlForStudentDetail(String content) {
        String inputString = "<input class=\"inputFill\" \"type=\"text\" data-index=\"%d\" style=\"width:%d%%;\">";
        StringBuilder sb = new StringBuilder();
        // The -1 limit keeps a trailing empty segment, so n gap tags always give n + 1 segments
        // and n inputs, each 20% wide. Example: "a[gap]b" becomes "a", input 0, "b". Content with
        // no gap comes back unchanged.
        String[] s = content.split("<pos[^<]*contenteditable=\\\"[^<]*\\\"[^<]*>[^<]*</pos>", -1);
        // The final segment after the last pos tag is added as plain text after the last gap.
        for (int i = 0; i < s.length-1; i++) {
           
            String subConvertStr = s[i] + String.format(inputString, i, 20);
            sb.append(subConvertStr);
        }
        sb.append(s[s.length - 1]);
        return sb.toString();
    }
    public static String convertFillGapToHtml(String content, boolean disabled) {
        String inputString = "<input class=\"inputFill\" \"type=\"text\" data-index=\"%d\" style=\"width:%d%%;\">";
        // When disabled is true, every input gets disabled="true".
        if (disabled) {
            inputString = "<input class=\"inputFill\" disabled=\"" + disabled + "\" type=\"text\" data-index=\"%d\" style=\"width:%d%%;\">";
        }
        // The capture is greedy: within one segment the answer runs to the last double quote, not
        // to the first one after data-answer.
        String regxTag = "data-answer=\"(.*)\"";
        StringBuilder sb = new StringBuilder();
        // Cuts after each digit that directly precedes </pos>, so each segment holds leading text,
        // an opening pos tag and its data-answer.
        String[] s = content.split("\\d</pos>");
        
        for (int i = 0; i < s.length; i++) {
            String sub = s[i];
            Pattern p1 = Pattern.compile(regxTag);
            Matcher m1 = p1.matcher(sub);
            String answer = "";
            boolean hasTag = false;
            if (m1.find()) {
                System.out.println(m1.group(1));
                answer = m1.group(1);
                hasTag = true;
            }
            String subContent = "";
            // Text before <pos is kept. When the segment starts with <pos (index 0) no text is
            // kept, and with no <pos the whole segment counts as text.
            int index = sub.indexOf("<pos");
            if (index > 0) {
                subContent = sub.substring(0, index);
            } else if (index == -1) {
                subContent = sub;
            }
            int answerLength = answer.length();
            int percent = (answerLength / 10 + 1) * 20;
            String subConvertStr = String.format(inputString, i, percent);
            // An input is added only for segments that carried a data-answer, and it is numbered
            // by segment position.
            if (hasTag) {
                sb.append(subContent).append(subConvertStr);
            } else {
                sb.append(subContent);
            }
        }
        return sb.toString();
    }
    
    
    public static String convertFillGapAnswer(String answer) {
        // Gap answers are stored joined by "@@"; converting them to commas lets callers split
        // them. Example: "x@@y" becomes "x,y".
        return answer.replace("@@", ",");
    }

}
