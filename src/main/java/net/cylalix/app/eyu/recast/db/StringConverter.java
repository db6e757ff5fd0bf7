/*
 * Stores a list of strings as one comma-joined column value for greenDAO and splits it back on
 * read.
 */
package net.cylalix.app.eyu.recast.db;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StringConverter implements PropertyConverter<List<String>,String>{


    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
       // Null or "" reads as null; "a,b," splits to [a, b] because split drops trailing empty
       // strings.
       return TextUtils.isEmpty(databaseValue)?null: Arrays.asList(databaseValue.split(","));
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        if (entityProperty==null|| entityProperty.size()==0 ){
            return "";
        }
        StringBuilder sb=new StringBuilder();
        for (String link: entityProperty) {
            // Empty elements are skipped, and each kept one is followed by a comma: [a, "", b]
            // gives "a,b,".
            if (!TextUtils.isEmpty(link)){
                sb.append(link).append(",");
            }
        }
        return sb.toString();
    }
}
