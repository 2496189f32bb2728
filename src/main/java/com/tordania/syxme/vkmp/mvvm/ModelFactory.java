/*
 * Builds view models that need constructor arguments. One lazily created factory holds a Settings
 * made from App.vkmp and passes that same Settings to every AuthViewModel it creates.
 */
package com.tordania.syxme.vkmp.mvvm;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.tordania.syxme.vkmp.App;
import com.tordania.syxme.vkmp.mvvm.models.AuthViewModel;

public class ModelFactory  extends ViewModelProvider.NewInstanceFactory
{
    private Settings settings;
    private static ModelFactory INSTANCE;

    private ModelFactory(Settings settings)
    {
        this.settings = settings;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass)
    {
        // Any class other than AuthViewModel is rejected, so a new view model needs its own branch
        // here before ViewModelProvider can build it.
        if(modelClass == AuthViewModel.class)
        {
            return (T) new AuthViewModel(settings);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }

    /**
     * The first call creates the factory and its Settings, and later calls return the same
     * instance.
     */
    public static ViewModelProvider.NewInstanceFactory getInstance()
    {
        if(INSTANCE == null)
        {
            synchronized (ModelFactory.class)
            {
                INSTANCE = new ModelFactory(new Settings(App.vkmp));
                return INSTANCE;
            }
        }

        return INSTANCE;
    }
}
