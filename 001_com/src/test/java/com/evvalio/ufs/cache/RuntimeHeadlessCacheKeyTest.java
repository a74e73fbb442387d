package com.evvalio.ufs.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

import org.junit.Test;

/**
 * The key of the runtime caches: keys made from the same form, template and version find the same
 * entry (also after a trip through the disk store), another version does not.
 */
public class RuntimeHeadlessCacheKeyTest
{
    @Test
    public void sameFormTemplateAndVersionIsTheSameKey() throws Exception
    {
        UUID version = UUID.randomUUID();
        RuntimeHeadlessCacheKey key = new RuntimeHeadlessCacheKey("FORM1", null, version);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(key);
        out.close();
        Object stored = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals(new RuntimeHeadlessCacheKey("FORM1", null, version), stored);
        assertEquals(key.hashCode(), stored.hashCode());
        assertFalse(key.equals(new RuntimeHeadlessCacheKey("FORM1", null, UUID.randomUUID())));
        assertFalse(key.equals(new RuntimeHeadlessCacheKey("FORM1", "T1", version)));
    }
}
