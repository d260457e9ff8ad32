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
    messagePart = new String(chars).intern();
  }

  public ReflectiveAdapterFactory(com.google.gson.jpush.a.f paramf, com.google.gson.jpush.j paramj, com.google.gson.jpush.a.s params)
  {
    this.constructorConstructor = paramf;
    this.fieldNamingPolicy = paramj;
    this.excluder = params;
  }

  // Uses the adapter given by the field's annotation if there is one, otherwise the context's adapter
  static com.google.gson.jpush.al getFieldAdapter(ReflectiveAdapterFactory factory, com.google.gson.jpush.k context, Field field, com.google.gson.jpush.b.a fieldType)
  {
    com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
    com.google.gson.jpush.al adapter;
    if (annotation != null)
    {
      adapter = g.a(factory.constructorConstructor, context, fieldType, annotation);
      if (adapter != null)
        return adapter;
    }
    adapter = context.a(fieldType);
    return adapter;
  }

  private List<String> getFieldNames(Field paramField)
  {
    com.google.gson.jpush.j localj = this.fieldNamingPolicy;
    com.google.gson.jpush.annotations.c localc = paramField.getAnnotation(com.google.gson.jpush.annotations.c.class);
    List<String> names = new LinkedList<>();
    if (localc == null)
    {
      names.add(localj.a(paramField));
    }
    else
    {
      names.add(localc.a());
      String[] arrayOfString = localc.b();
      for (String alternate : arrayOfString)
        names.add(alternate);
    }
    return names;
  }

  private Map<String, t> createBoundFields(com.google.gson.jpush.k paramk, com.google.gson.jpush.b.a<?> parama, Class<?> paramClass)
  {
    Map<String, t> localLinkedHashMap = new LinkedHashMap<>();
    if (!paramClass.isInterface())
    {
      Type localType = parama.b();
      for (; paramClass != Object.class; paramClass = parama.a())
      {
        for (Field field : paramClass.getDeclaredFields())
        {
          boolean serialize = isIncluded(field, true);
          boolean deserialize = isIncluded(field, false);
          if (serialize || deserialize)
          {
            field.setAccessible(true);
            Type fieldType = com.google.gson.jpush.a.b.a(parama.b(), paramClass, field.getGenericType());
            List<String> names = getFieldNames(field);
            t previous = null;
            int k = 0;
            while (k < names.size())
            {
              String str = names.get(k);
              if (k != 0)
                serialize = false;
              com.google.gson.jpush.b.a fieldToken = com.google.gson.jpush.b.a.a(fieldType);
              boolean primitive = com.google.gson.jpush.a.af.a((Type) fieldToken.a());
              t replaced = localLinkedHashMap.put(str, new r(this, str, serialize, deserialize, paramk, field, fieldToken, primitive));
              if (previous != null)
                replaced = previous;
              k++;
              previous = replaced;
            }
            if (previous != null)
              throw new IllegalArgumentException(localType + messagePart + previous.g);
          }
        }
        parama = com.google.gson.jpush.b.a.a(com.google.gson.jpush.a.b.a(parama.b(), paramClass, paramClass.getGenericSuperclass()));
      }
    }
    return localLinkedHashMap;
  }

  private boolean isIncluded(Field paramField, boolean paramBoolean)
  {
    com.google.gson.jpush.a.s locals = this.excluder;
    return !locals.a(paramField.getType(), paramBoolean) && !locals.a(paramField, paramBoolean);
  }

  @Override
  public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k paramk, com.google.gson.jpush.b.a<T> parama)
  {
    Class<Object> localClass = Object.class;
    Class<? super T> localClass1 = parama.a();
    s<T> adapter;
    if (!localClass.isAssignableFrom(localClass1))
    {
      adapter = null;
    }
    else
    {
      com.google.gson.jpush.a.ae localae = this.constructorConstructor.a(parama);
      adapter = new s<>(localae, createBoundFields(paramk, parama, localClass1), (byte)0);
    }
    return adapter;
  }
}
