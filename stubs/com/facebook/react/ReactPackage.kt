// Stand-in for React Native's ReactPackage: a package of native modules.
package com.facebook.react

interface ReactPackage
