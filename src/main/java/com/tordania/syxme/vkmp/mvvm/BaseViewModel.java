/*
 * Common superclass for the app's view models, adding nothing beyond ViewModel.
 */
package com.tordania.syxme.vkmp.mvvm;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel
{

    public BaseViewModel()
    {
    }
}
