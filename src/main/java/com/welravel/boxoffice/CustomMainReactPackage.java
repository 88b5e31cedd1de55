/*
 * Extends the stock React package so that its networking module is created with a custom HTTP
 * client from NetworkingModuleUtils. getNativeModules copies the base list of module specs and
 * replaces the first NetworkingModule spec with one whose supplier calls createNetworkingModule.
 * The other specs stay in their original order. The private helpers build the same kind of
 * replacement spec.
 */
package com.welravel.boxoffice;

import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.network.NetworkingModule;
import com.facebook.react.modules.network.NetworkingModuleUtils;
import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.List;

public class CustomMainReactPackage extends MainReactPackage {

   @Override
   public List<ModuleSpec> getNativeModules(final ReactApplicationContext context) {
     List<ModuleSpec> baseModules = super.getNativeModules(context);
     // The list is copied so that the list returned by super is never modified.
     List<ModuleSpec> moduleSpecs = new ArrayList<>(baseModules);
     for (int i = 0; i < moduleSpecs.size(); i++) {
       ModuleSpec moduleSpec = moduleSpecs.get(i);
       final Class type = moduleSpec.getType();
       // Some specs report a null type, so the check guards the equals call.
       if (type != null && type.equals(NetworkingModule.class)) {
         ModuleSpec alternativeModuleSpec =
                 ModuleSpec.nativeModuleSpec(
                         NetworkingModule.class,
                         () -> {
                           return createNetworkingModule(context);
                         });
         moduleSpecs.set(i, alternativeModuleSpec);
         // Only the first match is replaced.
         break;
       }
     }
     return moduleSpecs;
   }

   private List<ModuleSpec> replaceNetworkingModule(ReactApplicationContext reactApplicationContext, List<ModuleSpec> moduleSpecs) {
     List<ModuleSpec> newModulesSpecs = new ArrayList<>(moduleSpecs);

     for (int i = 0; i < newModulesSpecs.size(); i++) {
       ModuleSpec spec = newModulesSpecs.get(i);
       Class<?> type = spec.getType();
       if (type != null && type.equals(NetworkingModule.class)) {
         // The spec at the same index is swapped, so module order is preserved.
         newModulesSpecs.set(i, createNetworkingModuleSpec(reactApplicationContext));
         break;
       }
     }
     return newModulesSpecs;
   }

   private static ModuleSpec createNetworkingModuleSpec(final ReactApplicationContext context) {
     return ModuleSpec.nativeModuleSpec(
             NetworkingModule.class,
             () -> createNetworkingModule(context));
   }

   private static NativeModule createNetworkingModule(final ReactApplicationContext context) {
    return NetworkingModuleUtils.createNetworkingModuleWithCustomClient(context);
   }
}
