/*
 * Builds reflective adapters that read and write an object's fields. For a requested type, a()
 * fetches an object constructor and a map from names to bound fields, then wraps both in an
 * adapter. createBoundFields walks from the class up through its superclasses. At each level it
 * keeps the fields the excluder allows in either direction and names them with getFieldNames. It
 * throws if two fields end up with the same name.
 */
package com.google.gson.jpush.a.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class ReflectiveAdapterFactory
implements com.google.gson.jpush.am
{
  private static final String messagePart;
  /**
   * Package-private so the static getFieldAdapter can reach it through the factory argument.
   */
  final com.google.gson.jpush.a.f constructorConstructor;
  private final com.google.gson.jpush.j fieldNamingPolicy;
  private final com.google.gson.jpush.a.s excluder;

  static
  {
    // decode the obfuscated text by XOR with a repeating five-value key
    char[] chars = "".toCharArray();
    int length = chars.length;
    int i = 0;
    while (length > i)
    {
      int key;
      // The key cycles with the index: indexes 0, 5 and 10 take the first case, 1 and 6 the
      // second, and so on.
      switch (i % 5)
      {
      case 0:
        key = 76;
        break;
      case 1:
        key = 63;
        break;
      case 2:
        key = 91;
        break;
      case 3:
        key = 10;
        break;
      default:
        key = 5;
        break;
      }
      chars[i] = (char)(key ^ chars[i]);
      i++;
    }
    // Interned once and placed between the declared type and the clashing field in the
    // duplicate-name exception message.
    messagePart = new String(chars).intern();
  }

  public ReflectiveAdapterFactory(com.google.gson.jpush.a.f constructorConstructor, com.google.gson.jpush.j fieldNamingPolicy, com.google.gson.jpush.a.s excluder)
  {
    this.constructorConstructor = constructorConstructor;
    this.fieldNamingPolicy = fieldNamingPolicy;
    this.excluder = excluder;
  }

  // Uses the adapter given by the field's annotation if there is one, otherwise the context's adapter
  static com.google.gson.jpush.al getFieldAdapter(ReflectiveAdapterFactory factory, com.google.gson.jpush.k context, Field field, com.google.gson.jpush.b.a fieldType)
  {
    // When the annotation's adapter lookup returns null, execution falls through to the context
    // adapter below.
    com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
    com.google.gson.jpush.al adapter;
    if (annotation != null)
    {
      adapter = g.a(factory.constructorConstructor, context, fieldType, annotation);
      if (adapter != null)
        return adapter;
    }
    return context.a(fieldType);
  }

  private List<String> getFieldNames(Field field)
  {
    com.google.gson.jpush.annotations.c serializedName = field.getAnnotation(com.google.gson.jpush.annotations.c.class);
    List<String> names = new LinkedList<>();
    // The primary name always comes first, then any alternates in declaration order.
    // createBoundFields relies on this order, because only index 0 is serialized.
    if (serializedName == null)
    {
      names.add(this.fieldNamingPolicy.a(field));
    }
    else
    {
      names.add(serializedName.a());
      for (String alternate : serializedName.b())
        names.add(alternate);
    }
    return names;
  }

  private Map<String, t> createBoundFields(com.google.gson.jpush.k context, com.google.gson.jpush.b.a<?> type, Class<?> raw)
  {
    Map<String, t> boundFields = new LinkedHashMap<>();
    // An interface has no fields to bind, so its map stays empty.
    if (!raw.isInterface())
    {
      // The declared type is captured before the loop reassigns type, so the error message names
      // the requested type and not a superclass.
      Type declaredType = type.b();
      for (; raw != Object.class; raw = type.a())
      {
        for (Field field : raw.getDeclaredFields())
        {
          boolean serialize = isIncluded(field, true);
          boolean deserialize = isIncluded(field, false);
          if (serialize || deserialize)
          {
            // This allows private fields to be read and written later by the bound-field objects.
            field.setAccessible(true);
            Type fieldType = com.google.gson.jpush.a.b.a(type.b(), raw, field.getGenericType());
            List<String> names = getFieldNames(field);
            // previous keeps the first existing entry that any of this field's names displaced.
            // Example: names ["id", "key"], and "key" is already bound by a subclass field. Then
            // k=0 puts "id" (replaced null), k=1 replaces "key", and previous ends up non-null, so
            // the loop below throws.
            t previous = null;
            int k = 0;
            while (k < names.size())
            {
              String name = names.get(k);
              // Alternate names only take part in reading, so output always uses the primary name.
              if (k != 0)
                serialize = false;
              com.google.gson.jpush.b.a fieldToken = com.google.gson.jpush.b.a.a(fieldType);
              boolean primitive = com.google.gson.jpush.a.af.a(fieldToken.a());
              t replaced = boundFields.put(name, new r(this, name, serialize, deserialize, context, field, fieldToken, primitive));
              if (previous != null)
                replaced = previous;
              k++;
              previous = replaced;
            }
            if (previous != null)
              throw new IllegalArgumentException(declaredType + messagePart + previous.g);
          }
        }
        // Moves to the superclass type, built from the current level's type, so the loop's update
        // step can take its raw class.
        type = com.google.gson.jpush.b.a.a(com.google.gson.jpush.a.b.a(type.b(), raw, raw.getGenericSuperclass()));
      }
    }
    return boundFields;
  }

  private boolean isIncluded(Field field, boolean serialize)
  {
    // A field is dropped for a direction if the excluder rejects either its declared class or the
    // field itself.
    return !this.excluder.a(field.getType(), serialize) && !this.excluder.a(field, serialize);
  }

  @Override
  public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k context, com.google.gson.jpush.b.a<T> type)
  {
    Class<? super T> rawType = type.a();
    s<T> adapter;
    // Primitive raw types fail this check, and the factory returns null for them.
    if (!Object.class.isAssignableFrom(rawType))
    {
      adapter = null;
    }
    else
    {
      com.google.gson.jpush.a.ae constructor = this.constructorConstructor.a(type);
      adapter = new s<>(constructor, createBoundFields(context, type, rawType), (byte)0);
    }
    return adapter;
  }
}
