/*
 * Static helpers that reach class members by name through Java reflection, plus a few Android
 * helpers that dump Intent extras and list a content provider's columns. Getter, setter and field
 * access by property name go through getDeclaredMethod or getDeclaredField, which walk up from the
 * target's runtime class to just below Object, and the member found is then made accessible.
 * Failures from those reflective calls are turned into unchecked exceptions by
 * convertReflectionExceptionToUnchecked. The Android helpers and newInstance(Class) instead log
 * and return null, an empty list or false. No state is shared between calls.
 */
package com.seltanor.common.tools;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.seltanor.common.log.DebugLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class ReflectionUtils
{
  public static final String TAG = "ReflectionUtils";
  
  /**
   * Upper-cases only the first character, using title case, and keeps the rest, so "name" becomes
   * "Name"; null and the empty string are returned unchanged.
   */
  public static String capitalize(String str)
  {
    if (str != null)
    {
      int i = str.length();
      if (i == 0) {
        return str;
      }
      str = new StringBuilder(i).append(Character.toTitleCase(str.charAt(0))).append(str.substring(1)).toString();
    }
    return str;
  }
  
  public static RuntimeException convertReflectionExceptionToUnchecked(Exception exception)
  {
    return convertReflectionExceptionToUnchecked(null, exception);
  }
  
  /**
   * Access, argument and missing-method errors become IllegalArgumentException. An
   * InvocationTargetException is unwrapped so the cause carries the invoked method's own
   * exception. An existing RuntimeException is returned as is rather than wrapped.
   */
  public static RuntimeException convertReflectionExceptionToUnchecked(String message, Exception exception)
  {
    if (message == null) {
      message = "Unexpected Checked Exception.";
    }
    if ((exception instanceof IllegalAccessException) || (exception instanceof IllegalArgumentException) || (exception instanceof NoSuchMethodException)) {
      return new IllegalArgumentException(message, exception);
    }
    if (exception instanceof InvocationTargetException) {
      return new RuntimeException(message, ((InvocationTargetException)exception).getTargetException());
    }
    if (exception instanceof RuntimeException) {
      return (RuntimeException)exception;
    }
    return new RuntimeException(message, exception);
  }
  
  /**
   * Reads the Intent's private extras Bundle by reflection and returns one "key = ..., value =
   * ..." line per entry, preceded by the action when it is set; a null Intent gives null.
   */
  public static String getAndPrintIntentExtrasString(Intent intent)
  {
    Map map = null;
    if (intent == null) {
      return null;
    }
    StringBuilder builder = new StringBuilder();
    if (intent.getAction() != null) {
      builder.append("key = action, value = " + intent.getAction() + " \n");
    }
    try
    {
      // Any reflection failure from here on is caught below and logged, so the caller still gets
      // whatever was built so far, such as the action line.
      Field extrasField = intent.getClass().getDeclaredField("mExtras");
      extrasField.setAccessible(true);
      Bundle bundle = (Bundle)extrasField.get(intent);
      if (bundle != null)
      {
        // unparcel the bundle so its internal map holds the entries
        Method unparcelMethod = Bundle.class.getDeclaredMethod("unparcel");
        unparcelMethod.setAccessible(true);
        unparcelMethod.invoke(bundle);
        Field mapField = bundle.getClass().getDeclaredField("mMap");
        mapField.setAccessible(true);
        map = (Map)mapField.get(bundle);
      }
      if ((map != null) && (!map.isEmpty())) {
        for (String key : (Set<String>)map.keySet()) {
          builder.append("key = " + key + ", value = " + map.get(key) + " \n");
        }
      }
    }
    catch (Exception e)
    {
      DebugLog.d("ReflectionUtils", "", e);
    }
    return builder.toString();
  }
  
  /**
   * Follows the same reflective path as the string variant, but logs each entry as a warning and
   * returns the map read from the Bundle. It is an instance method, so it needs a ReflectionUtils
   * object. It returns null when the Intent has no extras or reflection fails.
   */
  public Map<String, Object> getAndPrintIntentExtras(Intent intent)
  {
    Map map = null;
    if (intent == null) {
      return null;
    }
    try
    {
      Field extrasField = intent.getClass().getDeclaredField("mExtras");
      extrasField.setAccessible(true);
      Bundle bundle = (Bundle)extrasField.get(intent);
      if (bundle != null)
      {
        // unparcel the bundle so its internal map holds the entries
        Method unparcelMethod = Bundle.class.getDeclaredMethod("unparcel");
        unparcelMethod.setAccessible(true);
        unparcelMethod.invoke(bundle);
        Field mapField = bundle.getClass().getDeclaredField("mMap");
        mapField.setAccessible(true);
        map = (Map)mapField.get(bundle);
      }
      if (map != null) {
        for (String key : (Set<String>)map.keySet()) {
          DebugLog.w("ReflectionUtils", "key = " + key + ", value = " + map.get(key));
        }
      }
    }
    catch (Exception e)
    {
      DebugLog.w("ReflectionUtils", "getAndPrintIntentExtras error", e);
    }
    return map;
  }
  
  /**
   * Builds parameter types from the runtime class of each argument, so {1, "a"} gives
   * {Integer.class, String.class}. Null or empty input yields null, and a null element throws
   * NullPointerException.
   */
  public static Class<?>[] getArgsClasses(Object[] args)
  {
    Class[] argClasses = null;
    if ((args != null) && (args.length != 0))
    {
      argClasses = new Class[args.length];
      int i = 0;
      while (i < args.length)
      {
        argClasses[i] = args[i].getClass();
        i += 1;
      }
    }
    return argClasses;
  }
  
  /**
   * Queries the whole provider at uri only to read its column names. A failed or null query is
   * logged and leaves the list empty, and the finally block closes the cursor whenever one was
   * opened.
   */
  public static ArrayList<String> getDataBaseColumn(Context context, Uri uri)
  {
    ArrayList<String> columns = new ArrayList<String>();
    Cursor cursor = null;
    try
    {
      cursor = context.getContentResolver().query(uri, null, null, null, null);
      int i = 0;
      while (i < cursor.getColumnCount())
      {
        columns.add(cursor.getColumnName(i));
        i += 1;
      }
    }
    catch (Exception e)
    {
      DebugLog.d("ReflectionUtils", "getInBoxColumn", e);
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return columns;
  }
  
  /**
   * Searches the target's class and then each superclass for a declared field of any visibility,
   * stopping before Object; returns null if none matches.
   */
  public static Field getDeclaredField(Object target, String fieldName)
  {
    Class currentClass = target.getClass();
    while (currentClass != Object.class) {
      try
      {
        return currentClass.getDeclaredField(fieldName);
      }
      catch (NoSuchFieldException e)
      {
        currentClass = currentClass.getSuperclass();
      }
    }
    return null;
  }
  
  /**
   * Walks up the hierarchy the same way for methods, matching the name and the exact parameter
   * types. A method declared only on Object, such as an unoverridden toString, is not found and
   * gives null.
   */
  public static Method getDeclaredMethod(Object target, String methodName, Class<?>[] parameterTypes)
  {
    Class currentClass = target.getClass();
    while (currentClass != Object.class) {
      try
      {
        return currentClass.getDeclaredMethod(methodName, parameterTypes);
      }
      catch (NoSuchMethodException e)
      {
        currentClass = currentClass.getSuperclass();
      }
    }
    return null;
  }
  
  public static <T> Class<T> getSuperClassGenricType(Class clazz)
  {
    return getSuperClassGenricType(clazz, 0);
  }
  
  /**
   * Returns the index-th type argument of clazz's generic superclass, so for Foo extends
   * Base<String, Integer> index 1 gives Integer.class. Each failure case logs and falls back to
   * Object.class instead of throwing.
   */
  public static Class getSuperClassGenricType(Class clazz, int index)
  {
    Type genericSuperclass = clazz.getGenericSuperclass();
    if (!(genericSuperclass instanceof ParameterizedType))
    {
      Log.w("ReflectionUtils", clazz.getSimpleName() + "'s superclass not ParameterizedType");
      return Object.class;
    }
    Type[] typeArguments = ((ParameterizedType)genericSuperclass).getActualTypeArguments();
    if ((index >= typeArguments.length) || (index < 0))
    {
      Log.w("ReflectionUtils", "Index: " + index + ", Size of " + clazz.getSimpleName() + "'s Parameterized Type: " + typeArguments.length);
      return Object.class;
    }
    // A type argument that is itself parameterized, like List<String>, or a type variable is not a
    // Class and falls back here.
    if (!(typeArguments[index] instanceof Class))
    {
      Log.w("ReflectionUtils", clazz.getSimpleName() + " not set the actual class on superclass generic parameter");
      return Object.class;
    }
    return (Class)typeArguments[index];
  }
  
  /**
   * Returns true only when the provider at uri has a column named exactly columnName. An empty
   * name, a failed query or no match gives false, and the cursor is closed even on the early
   * return.
   */
  public static boolean hasField(Context context, Uri uri, String columnName)
  {
    if (TextUtils.isEmpty(columnName)) {
      return false;
    }
    Cursor cursor = null;
    try
    {
      cursor = context.getContentResolver().query(uri, null, null, null, null);
      int i = 0;
      while (i < cursor.getColumnCount())
      {
        if (columnName.equals(cursor.getColumnName(i))) {
          return true;
        }
        i += 1;
      }
    }
    catch (Exception e)
    {
      DebugLog.d("ReflectionUtils", "hasField", e);
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return false;
  }
  
  /**
   * Calls the no-argument method formed from "get" plus the capitalized property name, so "age"
   * calls getAge(); a missing method throws IllegalArgumentException.
   */
  public static Object invokeGetterMethod(Object target, String propertyName)
  {
    String getterName = "get" + capitalize(propertyName);
    return invokeMethod(target, getterName, new Class[0], new Object[0]);
  }
  
  public static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args)
  {
    Method method = getDeclaredMethod(target, methodName, parameterTypes);
    if (method == null) {
      throw new IllegalArgumentException("Could not find method [" + methodName + "] on target [" + target + "]");
    }
    // Lifts access checks so private and protected methods found up the hierarchy can be called.
    method.setAccessible(true);
    try
    {
      return method.invoke(target, args);
    }
    catch (Exception e)
    {
      throw convertReflectionExceptionToUnchecked(e);
    }
  }
  
  public static void invokeSetterMethod(Object target, String propertyName, Object value)
  {
    invokeSetterMethod(target, propertyName, value, null);
  }
  
  /**
   * When propertyType is null it is taken from value's runtime class. A setter declared as
   * setAge(int) is then not matched by an Integer value and needs int.class passed explicitly. A
   * null value with no type throws NullPointerException.
   */
  public static void invokeSetterMethod(Object target, String propertyName, Object value, Class<?> propertyType)
  {
    if (propertyType == null) {
      propertyType = value.getClass();
    }
    String setterName = "set" + capitalize(propertyName);
    invokeMethod(target, setterName, new Class[] { propertyType }, new Object[] { value });
  }
  
  /**
   * Looks only in clazz itself and does not change accessibility, so the method must be static,
   * declared there and accessible from this class; checked exceptions propagate to the caller.
   */
  public static Object invokeStaticMethod(Class<?> clazz, String methodName, Object[] args, Class<?>[] parameterTypes)
    throws NoSuchMethodException, ClassNotFoundException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
  {
    Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
    return method.invoke(null, args);
  }
  
  public static Object invokeStaticMethod(String className, String methodName, Object[] args, Class<?>[] parameterTypes)
    throws NoSuchMethodException, ClassNotFoundException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
  {
    Class<?> clazz = Class.forName(className);
    Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
    return method.invoke(null, args);
  }
  
  /**
   * Sets the accessible flag only when the field or its declaring class is not public, leaving
   * public fields of public classes untouched.
   */
  public static void makeAccessible(Field field)
  {
    if ((!Modifier.isPublic(field.getModifiers())) || (!Modifier.isPublic(field.getDeclaringClass().getModifiers()))) {
      field.setAccessible(true);
    }
  }
  
  /**
   * Goes through the no-argument constructor via Class.newInstance; instantiation or access
   * failures print a stack trace and yield null.
   */
  public static final <T> T newInstance(Class<T> clazz)
  {
    try
    {
      return clazz.newInstance();
    }
    catch (InstantiationException e)
    {
      e.printStackTrace();
      return null;
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  public static Object newInstance(String className)
    throws ClassNotFoundException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException
  {
    return newInstance(className, null);
  }
  
  /**
   * Matches the constructor by the runtime classes of args, so constructors declaring primitive or
   * supertype parameters are not found. With null args, getArgsClasses returns null, which
   * reflection treats as no parameters, so the no-argument constructor is selected.
   */
  public static Object newInstance(String className, Object[] args)
    throws ClassNotFoundException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException
  {
    Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(getArgsClasses(args));
    constructor.setAccessible(true);
    return constructor.newInstance(args);
  }
  
  /**
   * Use this overload when the constructor's declared parameter types differ from the arguments'
   * runtime classes.
   */
  public static Object newInstance(String className, Object[] args, Class<?>[] parameterTypes)
    throws ClassNotFoundException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException
  {
    Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(parameterTypes);
    constructor.setAccessible(true);
    return constructor.newInstance(args);
  }
  
  /**
   * Sets the field found by the upward search directly, bypassing setter methods. An unknown name
   * throws IllegalArgumentException, and an access failure after makeAccessible is logged and
   * swallowed.
   */
  public static void setFieldValue(Object target, String fieldName, Object value)
  {
    Field field = getDeclaredField(target, fieldName);
    if (field == null) {
      throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target [" + target + "]");
    }
    makeAccessible(field);
    try
    {
      field.set(target, value);
      return;
    }
    catch (IllegalAccessException e)
    {
      Log.e("不可能抛出的异常:{}", e.getMessage());
    }
  }
}
