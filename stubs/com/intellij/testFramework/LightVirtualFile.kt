// Stand-in for the host IDE platform.
package com.intellij.testFramework

import com.intellij.openapi.vfs.VirtualFile

open class LightVirtualFile(name: String, content: CharSequence) : VirtualFile(name, content)
