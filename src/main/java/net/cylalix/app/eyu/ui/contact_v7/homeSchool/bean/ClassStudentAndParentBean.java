/*
 * Flattens a class member list into the rows the student and parent list shows: a section header
 * for each first letter, then each student followed by that student's parents. getMemberList first
 * sorts the input in place by the first letter DictionaryUtils gives for each name. It then walks
 * the sorted list once and adds rows in display order. Each row is one bean whose dataType tells
 * which of student, parent or sectionName it fills; the other two stay null.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.cylalix.edu.common.util.DictionaryUtils;

public class ClassStudentAndParentBean {

    /**
     * These values equal the adapter's TYPE_ codes. The adapter checks DATA_TYPE_STUDENT when
     * picking a row type and DATA_TYPE_SECTION when indexing headers.
     */
    public static final int DATA_TYPE_STUDENT = 0;
    public static final int DATA_TYPE_PARENT = 1;
    public static final int DATA_TYPE_SECTION = 2;

    private int dataType; //分类

    private ClassStudentListInfo.ResultBean.MemberListBean student;
    private ClassStudentListInfo.ResultBean.MemberListBean.FamilyBean parent;

    private String sectionName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public ClassStudentListInfo.ResultBean.MemberListBean getStudent() {
        return student;
    }

    public void setStudent(ClassStudentListInfo.ResultBean.MemberListBean student) {
        this.student = student;
    }

    public ClassStudentListInfo.ResultBean.MemberListBean.FamilyBean getParent() {
        return parent;
    }

    public void setParent(ClassStudentListInfo.ResultBean.MemberListBean.FamilyBean parent) {
        this.parent = parent;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    /**
     * Returns an empty list for a null or empty input. Sorting puts each letter into one unbroken
     * run, so the ziMuList check adds exactly one header per letter. Example: members whose
     * letters are B, A, B give header A, student A with parents, header B, the first B student
     * with parents, then the second B student with parents.
     */
    public static List<ClassStudentAndParentBean> getMemberList(List<ClassStudentListInfo.ResultBean.MemberListBean> memberList) {
        List<ClassStudentListInfo.ResultBean.MemberListBean> sortedListBean = sortByPinyin(memberList);
        List<ClassStudentAndParentBean> beanList =new ArrayList<>();
        List<String> ziMuList = new ArrayList<>();
        if (sortedListBean!=null && sortedListBean.size()>0){
            for (int i=0;i<sortedListBean.size();i++){
                ClassStudentListInfo.ResultBean.MemberListBean memberListBean = sortedListBean.get(i);
                // A fresh object is built for the row, and only the fields set below are carried
                // over from the input member.
                ClassStudentListInfo.ResultBean.MemberListBean studentListBean  = new ClassStudentListInfo.ResultBean.MemberListBean();
                String ziMu = DictionaryUtils.getFirstLetter(memberListBean.getName());
                if (!ziMuList.contains(ziMu)) {//如果字母列表里不包含这个字母，说明这个字母还没有创建，就先创建这个字母
                    ClassStudentAndParentBean secBean = new ClassStudentAndParentBean();
                    secBean.setDataType(DATA_TYPE_SECTION);
                    secBean.setSectionName(DictionaryUtils.getFirstLetter(memberListBean.getName()));
                    ziMuList.add(ziMu);
                    beanList.add(secBean);
                }

                studentListBean.setUser_id(memberListBean.getUser_id());
                studentListBean.setName(memberListBean.getName());
                studentListBean.setCard_code(memberListBean.getCard_code());
                studentListBean.setGender(memberListBean.getGender());
                studentListBean.setMather_name(memberListBean.getMather_name());
                studentListBean.setMather_id(memberListBean.getMather_id());
                studentListBean.setFather_name(memberListBean.getFather_name());
                studentListBean.setFather_id(memberListBean.getFather_id());

                ClassStudentAndParentBean stuBean = new ClassStudentAndParentBean();
                stuBean.setDataType(DATA_TYPE_STUDENT);
                stuBean.setStudent(studentListBean);

                beanList.add(stuBean);

                //获取家长列表，添加家长出来
                Map<String,ClassStudentListInfo.ResultBean.MemberListBean.FamilyBean> familyMap = memberListBean.getFamily_list();

                // Parents follow their student in the map's iteration order. Null entries are
                // skipped, and only relation type, relation name and bound user id are copied into
                // a new bean.
                if (familyMap!=null && familyMap.size()>0){
                    for (Map.Entry<String,ClassStudentListInfo.ResultBean.MemberListBean.FamilyBean> entry:familyMap.entrySet()){
                        ClassStudentListInfo.ResultBean.MemberListBean.FamilyBean familyBean = entry.getValue();
                        ClassStudentListInfo.ResultBean.MemberListBean.FamilyBean parentListBean= new ClassStudentListInfo.ResultBean.MemberListBean.FamilyBean();
                        if (familyBean!=null){
                            parentListBean.setRelation_type(familyBean.getRelation_type());
                            parentListBean.setRelation_name(familyBean.getRelation_name());
                            parentListBean.setBind_user_id(familyBean.getBind_user_id());

                            ClassStudentAndParentBean parentBean = new ClassStudentAndParentBean();
                            parentBean.setDataType(DATA_TYPE_PARENT);
                            parentBean.setParent(parentListBean);

                            beanList.add(parentBean);
                        }
                    }
                }
            }
        }
        return beanList;
    }

    private static List<ClassStudentListInfo.ResultBean.MemberListBean> sortByPinyin(List<ClassStudentListInfo.ResultBean.MemberListBean> memberList) {
        if (memberList != null && memberList.size() > 0) {
            // Collections.sort is stable, so members sharing a letter keep their input order. The
            // caller's list itself is reordered.
            Collections.sort(memberList, new Comparator<ClassStudentListInfo.ResultBean.MemberListBean>() {
                @Override
                public int compare(ClassStudentListInfo.ResultBean.MemberListBean o1, ClassStudentListInfo.ResultBean.MemberListBean o2) {
                    return DictionaryUtils.getFirstLetter(o1.getName()).compareTo(DictionaryUtils.getFirstLetter(o2.getName()));
                }
            });
        }
        // A null or empty list is returned unchanged.
        return memberList;
    }
}
