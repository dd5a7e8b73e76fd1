// Stand-in for the host IDE platform.
package com.intellij.openapi.vfs

open class VirtualFile(val name: String, val content: CharSequence)
