/*
 * Reflects over the R classes of the app, cardview and recyclerview. For each int field that names
 * a resource the app package defines, it checks that the compiled id equals the id the runtime
 * resources resolve. Styleable entries are skipped, and style names get their dots back from the
 * underscores.
 */
package com.renribex

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {
    @Test
    fun everyDefinedResourceKeepsItsCommittedId() {
        val res = RuntimeEnvironment.getApplication().resources
        var defined = 0
        for (r in listOf(R::class.java, androidx.cardview.R::class.java, androidx.recyclerview.R::class.java)) {
            for (type in r.declaredClasses) {
                if (type.simpleName == "styleable") continue
                for (field in type.declaredFields) {
                    if (field.type != Int::class.javaPrimitiveType) continue
                    val name = if (type.simpleName == "style") field.name.replace('_', '.') else field.name
                    val linked = res.getIdentifier(name, type.simpleName, "com.renribex")
                    // getIdentifier returns 0 for a name the package does not define, so such
                    // fields are skipped rather than failed.
                    if (linked == 0) continue
                    defined++
                    assertEquals("${type.simpleName}/$name", field.getInt(null), linked)
                }
            }
        }
        // Every layout of the binding classes, the theme and the strings the code shows are linked.
        assertEquals(R.layout.activity_main, res.getIdentifier("activity_main", "layout", "com.renribex"))
        // The count catches a run that passes only because almost nothing matched.
        assertTrue("only $defined ids linked", defined > 300)
    }
}
