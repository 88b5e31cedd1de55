/*
 * React Native view manager for the gradient view. It creates one LinearGradientView per
 * JavaScript element and passes each array prop unchanged to the matching setter on that view. A
 * removed prop arrives as null and goes to the setter as is.
 */
package com.BV.LinearGradient;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Creates LinearGradientView for JavaScript's BVLinearGradient and hands it the props.
 */
public class LinearGradientManager extends SimpleViewManager<LinearGradientView> {

  /**
   * JavaScript finds this manager by this exact string, so renaming it breaks the native component
   * lookup.
   */
  public static final String REACT_CLASS = "BVLinearGradient";

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  protected LinearGradientView createViewInstance(ThemedReactContext context) {
    return new LinearGradientView(context);
  }

  @ReactProp(name = "colors")
  public void setColors(LinearGradientView view, ReadableArray colors) {
    view.setColors(colors);
  }

  @ReactProp(name = "locations")
  public void setLocations(LinearGradientView view, ReadableArray locations) {
    view.setLocations(locations);
  }

  @ReactProp(name = "startPoint")
  public void setStartPoint(LinearGradientView view, ReadableArray startPoint) {
    view.setStartPoint(startPoint);
  }

  @ReactProp(name = "endPoint")
  public void setEndPoint(LinearGradientView view, ReadableArray endPoint) {
    view.setEndPoint(endPoint);
  }

  /**
   * The JavaScript prop is borderRadii but the view method is setCornerRadii; keep both names when
   * renaming either side.
   */
  @ReactProp(name = "borderRadii")
  public void setBorderRadii(LinearGradientView view, ReadableArray borderRadii) {
    view.setCornerRadii(borderRadii);
  }
}
