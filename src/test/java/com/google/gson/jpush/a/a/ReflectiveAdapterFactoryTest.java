/*
 * Checks that the adapter built from ReflectiveAdapterFactory with Gson's IDENTITY naming reads
 * Push's id from either the key msg_id or msgId and title from title, and writes them back as
 * msg_id and title.
 */
package com.google.gson.jpush.a.a;

import static org.junit.Assert.assertEquals;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.jpush.a.f;
import com.google.gson.jpush.a.s;
import com.google.gson.jpush.al;
import com.google.gson.jpush.annotations.c;
import com.google.gson.jpush.b.a;
import com.google.gson.jpush.k;

import org.junit.Test;

public class ReflectiveAdapterFactoryTest {

	static class Push {
		@c(a = "msg_id", b = {"msgId"})
		String id;
		String title;
	}

	@SuppressWarnings("unchecked")
	private final al<Push> adapter = new k(new Gson(),
			new ReflectiveAdapterFactory(new f(), FieldNamingPolicy.IDENTITY::translateName, new s()))
			.a((a<Push>) a.a(Push.class));

	@Test
	public void bindsFieldsUnderTheirSerializedNamesAndAlternates() throws Exception {
		Push p = adapter.fromJson("{\"msg_id\":\"7\",\"title\":\"hi\"}");
		assertEquals("7", p.id);
		assertEquals("hi", p.title);
		assertEquals("8", adapter.fromJson("{\"msgId\":\"8\"}").id);
		// Output uses msg_id for id even though the second parse read it from msgId, and keeps the
		// field order id then title.
		assertEquals("{\"msg_id\":\"7\",\"title\":\"hi\"}", adapter.toJson(p));
	}
}
