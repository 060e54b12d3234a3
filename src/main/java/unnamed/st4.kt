/*
 * dispose passes this to d's Y through a tt4 cast, a() returns null and b() returns true.
 */
package unnamed

import kotlin.jvm.JvmField

public abstract class st4<J : mt4>(
    @JvmField
    public val d: J
) : ds4(), zs4, it4 {
    override fun dispose() = (d as tt4).Y(this)
    override fun a(): wt4? = null
    override fun b(): Boolean = true
}
