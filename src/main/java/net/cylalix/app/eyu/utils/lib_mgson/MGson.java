/*
 * Builds a Gson instance whose adapters for String, the five numeric types, reflected objects and
 * collections come from this package's GsonTools helpers and factory classes instead of Gson's
 * built-in ones. The builder's private instanceCreators map is read out by reflection so that the
 * replacement reflective and collection factories construct objects with the same creators the
 * builder holds. Factories registered on a GsonBuilder are consulted ahead of Gson's own adapters
 * for these types, which is what lets these take over.
 */
package net.cylalix.app.eyu.utils.lib_mgson;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.TypeAdapters;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Map;

public class MGson{

    /**
     * 由于Gson类中有的TypeAdapter并没有获得TypeAdapterFactory实例，
     * 这导致这些类的TypeAdapter无法进行扩展，因此需要对GsonBuilder类中用到的TypeAdapter进行包装。
     * 采取劫持GsonBuilder的TypeAdapterFactory的办法。
     */
    public static Gson newGson(){

        GsonBuilder builder = new GsonBuilder();
        Class<? extends GsonBuilder> aClass = builder.getClass();
        Field declaredField = null;
        try {
            // If this private field cannot be found or read, the exception lands in the catch
            // below before any factory is registered, so the returned Gson is a plain default one.
            declaredField = aClass.getDeclaredField("instanceCreators");
            declaredField.setAccessible(true);

            Map<Type, InstanceCreator<?>> instanceCreators
                    = (Map<Type, InstanceCreator<?>>)declaredField.get(builder);

            builder.registerTypeAdapterFactory(
                    TypeAdapters.newFactory(String.class,GsonTools.stringTypeAdapter()));


            builder.registerTypeAdapterFactory(
                    TypeAdapters.newFactory(int.class, Integer.class, GsonTools.longAdapter(0)));

            builder.registerTypeAdapterFactory(
                    TypeAdapters.newFactory(short.class, Short.class, GsonTools.longAdapter(1)));

            builder.registerTypeAdapterFactory(
                    TypeAdapters.newFactory(long.class,Long.class,GsonTools.longAdapter(2)));

            builder.registerTypeAdapterFactory(
                    TypeAdapters.newFactory(double.class, Double.class, GsonTools.longAdapter(3)));

            builder.registerTypeAdapterFactory(TypeAdapters.newFactory(float.class, Float.class, GsonTools.longAdapter(4)));

            // Both this factory and the collection factory below get a ConstructorConstructor
            // built over the same map taken from the builder.
            builder.registerTypeAdapterFactory(
                    new ReflectiveTypeAdapterFactory(
                            new ConstructorConstructor(instanceCreators), FieldNamingPolicy.IDENTITY,
                            Excluder.DEFAULT));

            builder.registerTypeAdapterFactory(
                    new CollectionTypeAdapterFactory(new ConstructorConstructor(instanceCreators)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.create();
    }

}
