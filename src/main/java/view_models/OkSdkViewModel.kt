/*
 * Declares an empty view model inheriting all behaviour from MyViewModel.
 */
package view_models

import com.miviza.whitelabels.data.MyViewModel

class OkSdkViewModel : MyViewModel() {




}
