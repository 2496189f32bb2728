/*
 * Provides activities with a helper that gets an activity-scoped ViewModel from ViewModelProvider,
 * built through the shared ModelFactory so each model receives its dependencies.
 */
package com.tordania.syxme.vkmp.mvvm;

import android.annotation.SuppressLint;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity
{
    public ViewModel ActivityModel(Class model)
    {
        ViewModelProvider viewModel = new ViewModelProvider(this, ModelFactory.getInstance());
        ViewModel viewModelx = viewModel.get(model);

        return viewModelx;
    }
}
