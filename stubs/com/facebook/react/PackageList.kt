// Stand-in for autolinking's generated list of React Native packages: the app links none beside
// Expo's, whose modules the host reads from expo.modules.ExpoModulesPackageList.
package com.facebook.react

import android.app.Application

class PackageList(application: Application) {
  val packages: ArrayList<ReactPackage> = ArrayList()
}
