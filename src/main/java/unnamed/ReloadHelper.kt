/*
 * Menu view model whose refreshSafely loads menus, logging instead of propagating any exception.
 */
package unnamed

import javax.inject.Inject

class ReloadHelper @Inject constructor() : MenuViewModel() {
    fun refreshSafely() {
        try {
            loadMenus()
        } catch (e: Exception) {
            Logger.d(e)
        }
    }
}
