/*
 * Collects a diagnostic snapshot of the device UI into a per-capture folder and hands the finished
 * folder name to a callback. capture() picks a work name, has CaptureFolders create folders
 * according to the event type, and then, only for CAPTURE_NORMAL and CAPTURE_AFTER_RECORD, writes
 * a PNG screenshot, proto and text dumps of the window, SurfaceFlinger and activity services, and
 * the view layout. captureLayout() asks the window service for a zip of visible window views,
 * unpacks it, and packs each view's raw data and capture PNG into a .li file. Folder state lives
 * in captureFolders, so its setters in capture() must run before the getters that captureLayout()
 * and the final copy use. The callback field must be assigned before either of those two events.
 */
package app.layout

import android.content.Context
import android.graphics.Bitmap
import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import eldalin.RecordCallback
import eldalin.RecordEvent
import eldalin.ReporterBase
import app.util.AppUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectOutputStream
import java.util.Date
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

// 快照捕获
class LayoutCapture(ctx : Context) {
    /**
     * Must be assigned before capture() runs a CAPTURE_NORMAL or CAPTURE_AFTER_RECORD event.
     * Line 213 reads it, and an unset lateinit throws UninitializedPropertyAccessException there.
     */
    lateinit var callback: RecordCallback //回调处理类
    /**
     * Window service binder, the target of the win.pb proto dump and the windows text dump.
     */
    val windowBinder = AppUtils.getServiceBinder("window") //Window服务

    /**
     * Fetched by reflection on WindowManagerGlobal.getWindowManagerService and used only to take
     * the PNG screenshot.
     */
    val windowManagerService = AppUtils.invokeStaticNoArgByName(
        "android.view.WindowManagerGlobal", "getWindowManagerService"
    ) //window服务

    /**
     * Target of the surface.pb proto dump and the surface.txt text dump (argument -a).
     */
    val surfaceFlingerBinder = AppUtils.getServiceBinder("SurfaceFlinger") //SurfaceFlinger服务
    /**
     * Target of the activities and top text dumps.
     */
    val activityBinder = AppUtils.getServiceBinder("activity") //Activity服务
    val context: Context = ctx

    /**
     * Makes the screen PNG that is written to the preview file.
     */
    val displayHelper: DisplayHelper = DisplayHelper(ctx)

    // 目录处理
    val captureFolders = CaptureFolders(ctx)

    // 定义方法 捕获快照
    fun capture(captureType: RecordEvent, fileName: String, screenshot: Boolean) {
        // 生成文件名称
        captureFolders.workers = if (screenshot) fileName else captureFolders.getDateFormat().format(Date()) + "-CAP"

        // 不同的类型处理不同的目录
        val needPrintAndScreenshot: Boolean
        // Any other event only sets the work name and writes nothing, since needPrintAndScreenshot
        // stays false and every later step checks it.
        when (captureType) {
            // The capture work folder is named after the work name, directly under the captures
            // folder.
            RecordEvent.CAPTURE_NORMAL -> {
                // 准备捕获文件目录
                captureFolders.prepareFolder(captureFolders.workers!!)
                // This branch does not set the tmp work folder, so the copy at the end goes to
                // whatever tmp work folder CaptureFolders already holds.
                needPrintAndScreenshot = true

                // 清理旧数据
                ReporterBase.deleteOldFolders(
                    captureFolders.getCapturesFolder(),
                    11
                )

                // 通知和回调处理目录
                captureFolders.setCaptureTmpWorkFolder(
                    File(captureFolders.getCapturesFolder(), captureFolders.workers)
                )
                // mkdirs also creates missing parents, so the captures folder need not exist yet.
                if (!captureFolders.getCaptureTmpWorkFolder().exists()) {
                    captureFolders.getCaptureTmpWorkFolder().mkdirs()
                }

                // 回调名称
                captureFolders.setCurrentName(captureFolders.workers)
            }

            // deleteRecursively removes the app cache directory itself along with everything in
            // it.
            RecordEvent.CAPTURE_AFTER_RECORD -> {
                // 清理缓存目录
                captureFolders.getContext().getCacheDir().deleteRecursively()

                // 属性参数处理
                captureFolders.setTmpWorkFolder(
                    File(
                        captureFolders.getRootFolder(),
                        fileName + captureFolders.workers
                    )
                )
                // The tmp work folder and the capture work folder share one name, fileName +
                // workers, under the root and captures folders, so the final copy mirrors one into
                // the other.
                if (!captureFolders.getTmpWorkFolder().exists()) {
                    captureFolders.getTmpWorkFolder().mkdirs()
                }

                // 回调名称
                captureFolders.setCurrentName(fileName.substring(0, fileName.length - 1))
                // The current name drops the last character of fileName, for example "rec_"
                // becomes "rec"; an empty fileName makes substring(0, -1) throw.
                captureFolders.setCaptureTmpWorkFolder(
                    File(
                        captureFolders.getCapturesFolder(), fileName + captureFolders.workers
                    )
                )
                if (!captureFolders.getCaptureTmpWorkFolder().exists()) {
                    captureFolders.getCaptureTmpWorkFolder().mkdirs()
                }
                captureFolders.setCurrentName(fileName.substring(0, fileName.length - 1))
                needPrintAndScreenshot = true
            }

            else -> {
                // 捕获快照时候 默认false
                needPrintAndScreenshot = false
            }
        }

        // 准备输出文件和目录
        if (needPrintAndScreenshot) {
            // 属性的文件处理
            captureFolders.setPreviewFile(
                File(
                    captureFolders.getCaptureTmpWorkFolder(), "screen_capture.png"
                )
            )
            // The preview file, the winscope, dump and layout folders all sit inside the capture
            // work folder, and the steps below write into them.
            if (!captureFolders.getPreviewFile().exists()) {
                captureFolders.getPreviewFile().createNewFile()
            }
            captureFolders.setWinscopeFolder(
                File(captureFolders.getCaptureTmpWorkFolder(), "winscope")
            )
            if (!captureFolders.getWinscopeFolder().exists()) {
                captureFolders.getWinscopeFolder().mkdirs()
            }
            captureFolders.setDumpFolder(
                File(captureFolders.getCaptureTmpWorkFolder(), "dump")
            )
            if (!captureFolders.getDumpDir().exists()) {
                captureFolders.getDumpDir().mkdirs()
            }
            captureFolders.setLayoutFolder(
                File(captureFolders.getCaptureTmpWorkFolder(), "layout")
            )
            if (!captureFolders.getLayoutFolder().exists()) {
                captureFolders.getLayoutFolder().mkdirs()
            }
        }

        // 捕获快照
        if (needPrintAndScreenshot) {
            // The screenshot goes into the empty screen_capture.png created above.
            displayHelper.captureScreenPNG(
                captureFolders.getPreviewFile(),
                Bitmap.CompressFormat.PNG,
                windowManagerService
            )
        }

        // 捕获surface
        if (needPrintAndScreenshot) {
            val surfaceFile: File =
                File(captureFolders.getWinscopeFolder(), "surface.pb")
            // The old surface.pb is removed and a new empty file created, so the proto dump starts
            // from nothing.
            if (surfaceFile.exists()) {
                surfaceFile.delete()
            }
            surfaceFile.createNewFile()
            // dumpService swallows IOException and RemoteException, so a failed dump leaves an
            // empty or partial file and the capture goes on.
            dumpService(surfaceFlingerBinder, surfaceFile, "--proto")
        }

        //10 捕获win信息
        if (needPrintAndScreenshot) {
            // win.pb is handled the same way as surface.pb, with the window service as the source.
            val winFile: File =
                File(captureFolders.getWinscopeFolder(), "win.pb")
            if (winFile.exists()) {
                winFile.delete()
            }
            winFile.createNewFile()
            dumpService(windowBinder, winFile, "--proto")
        }

        //11 捕获Activity信息
        var activityFile: File? = null
        if (needPrintAndScreenshot) {
            activityFile = AppUtils.createFileIn(captureFolders.getDumpDir(), "activity.txt")
            dumpService(activityBinder, activityFile!!, "activities")
        }
        // 13 捕获页面窗口
        if (needPrintAndScreenshot) {
            activityFile = AppUtils.createFileIn(captureFolders.getDumpDir(), "activity_top.txt")
            dumpService(activityBinder, activityFile!!, "top")
        }
        // 14 捕获screen窗口
        if (needPrintAndScreenshot) {
            activityFile = AppUtils.createFileIn(captureFolders.getDumpDir(), "window.txt")
            dumpService(windowBinder, activityFile!!, "windows")
        }

        // 15 捕获surface文件
        if (needPrintAndScreenshot) {
            activityFile = AppUtils.createFileIn(captureFolders.getDumpDir(), "surface.txt")
            dumpService(surfaceFlingerBinder, activityFile!!, "-a")
        }

        // 16 捕获页面布局文件
        if (needPrintAndScreenshot) {
            // captureLayout reads the layout folder and options from captureFolders, so it must
            // run after the layout folder is set above.
            captureLayout()
        }

        // 复制到临时工作目录
        if (needPrintAndScreenshot) {
            // The copy runs after every dump and the layout step so the tmp work folder gets the
            // complete capture.
            AppUtils.copyDirectory(
                captureFolders.getCaptureTmpWorkFolder().getAbsolutePath(),
                captureFolders.getTmpWorkFolder().getAbsolutePath()
            )

            // 回调方法
            callback.onRequest(captureFolders.getCurrentName(), RecordCallback.MediaType.Capture)
        }
    }


    /**
     * Unlike capture(), this method takes no event type and relies on the layout folder and
     * options already held by captureFolders.
     */
    fun captureLayout() {
        // Looks up the window service again through ServiceManager.getService; a null result makes
        // the cast throw.
        val windowServices = AppUtils.invokeStaticMethod(
            "android.os.ServiceManager", "getService", arrayOf<Class<*>>(
                String::class.java
            ), "window"
        ) as IBinder
        // The !! calls throw if options or the layout folder were never set in captureFolders.
        val dumper =
            LayoutDumper(
                context,
                captureFolders.getOptions()!!,
                windowServices,
                captureFolders.getLayoutFolder()!!
            )

        // 启动dump
        Log.d(dumper.TAG, "Capture layout inspector start ...")
        // Every failure path below deletes this temp folder recursively; it is kept only when at
        // least one .li file was written.
        val cacheFile =
            dumper.prepareTempFolder()
        val mode =
            dumper.options.mode
        val dumpFile = File(cacheFile, "dumpFile.zip")
        if (!dumpFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dumpFile.createNewFile()
        }
        // The stream's descriptor goes to the shell command, so the window service writes the zip
        // bytes straight into dumpFile.
        val fileOutputStream = FileOutputStream(dumpFile)
        // In mode 1 the dump is requested with --noEncode. The same mode is passed to
        // readRootView, so parsing follows the encoding choice.
        val args = if ((mode == 1)
        ) arrayOf(
            "dump-visible-window-views",
            "--noEncode"
        )
        else
            arrayOf(
                "dump-visible-window-views"
            )

        // Only RemoteException is treated as failure here; any other exception leaves the method.
        var result: Boolean
        try {
            AppUtils.dispatchShellCommand(
                dumper.binder,
                FileDescriptor.`in`,
                fileOutputStream.fd,
                FileDescriptor.err,
                args,
                dumper
            )
            result = true
        } catch (e: RemoteException) {
            e.printStackTrace()
            fileOutputStream.close()
            result = false
        }
        fileOutputStream.close()
        if (!result) {
            Log.d(dumper.TAG, "Dump visible window and views failed !")
            // 删除文件夹
            if (cacheFile.exists()) {
                cacheFile.deleteRecursively()
            }
            return
        }


        // 创建解压文件目录
        val zipFileString = cacheFile.absolutePath + "/dumpFile.zip"
        // Paths are rebuilt as strings; zipFileString names the same file as dumpFile.
        val outPathString = cacheFile.absolutePath + "/layout_detail"

        // 解压
        result = true
        // Any exception while unpacking fails the whole step, an entry whose name leads out of
        // outPathString among them.
        try {
            ZipFile(zipFileString).use { zipFile ->
                val zipEntryEnumeration = zipFile.entries()
                while (zipEntryEnumeration.hasMoreElements()) {
                    val zipEntry: ZipEntry =
                        zipEntryEnumeration.nextElement() as ZipEntry
                    BufferedInputStream(zipFile.getInputStream(zipEntry)).use { `in` ->
                        val tempFile = File("$outPathString/${zipEntry.name}")
                        // Canonical paths resolve "..", so an entry such as "../x" lands outside
                        // layout_detail and fails the prefix check.
                        if (!tempFile.canonicalPath.startsWith(File(outPathString).canonicalPath + File.separator)) {
                            throw IOException("Zip entry outside layout_detail: ${zipEntry.name}")
                        }
                        // Entries with folder parts, such as "a/b", need their parent folder
                        // before the file can be opened.
                        if (tempFile.parentFile != null &&
                            !tempFile.parentFile.exists()
                        ) {
                            tempFile.parentFile.mkdirs()
                        }
                        BufferedOutputStream(FileOutputStream(tempFile))
                            .use { out ->
                                val buffer = ByteArray(4096)
                                // Copies in 4096-byte blocks until read returns -1 at the end of
                                // the entry.
                                while (true) {
                                    val nRead = `in`.read(buffer, 0, buffer.size)
                                    if (nRead == -1) {
                                        break
                                    }
                                    out.write(buffer, 0, nRead)
                                }
                                out.flush()
                            }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            result = false
        }
        if (!result) {
            Log.d(dumper.TAG, "Unzip dump file failed")
            Log.e(dumper.TAG, "Unzip dump file error")
            // 删除文件夹
            if (cacheFile.exists()) {
                cacheFile.deleteRecursively()
            }
            return
        }
        // A zip with no entries never creates layout_detail, so this case returns here.
        if (!File(outPathString).exists()) {
            Log.d(dumper.TAG, "Unzip folder not exists !")
            Log.e(dumper.TAG, "Unzip dump file error")
            // 删除文件夹
            if (cacheFile.exists()) {
                cacheFile.deleteRecursively()
            }
            return
        }
        // From here on, result is the overall success flag for the view captures.
        result = false
        val captureFolder = File(outPathString)

        // 查找采集文件
        val captureFiles: MutableList<CaptureFileInfo> =
            ArrayList()
        // listFiles returns null when the path is not a readable folder, which leaves the list
        // empty.
        val captureFolderFiles = captureFolder.listFiles()
        if (captureFolderFiles != null) {
            for (fileEntry in captureFolderFiles) {
                // a) 不合法的文件名
                val nameString = fileEntry.name
                if (nameString == null || nameString.isEmpty()) {
                    continue
                }

                // b) 文件名拆分
                val nameArray = nameString.split(" ")
                if (nameArray.size < 2) {
                    Log.d(dumper.TAG, "Unrecognized file name format, ignore")
                    continue
                }

                // c) 定义类型以及值
                val typeString = nameArray[0]
                val windowName = nameArray[1]
                // Two spaces in a row give an empty part, so such a name is skipped here.
                if (TextUtils.isEmpty(typeString) || TextUtils.isEmpty(windowName)) {
                    continue
                }

                // d) 排除不能截屏的窗口
                if (windowName in AppUtils.excludedWindowNames) {
                    Log.d(dumper.TAG, "No need to take screenshots of system windows : $windowName")
                    continue
                }

                // e) 采集文件信息配置
                if (fileEntry.isDirectory) {
                    //noinspection ConstantConditions
                    for (dumpEntry in fileEntry.listFiles()) {
                        // Folders are searched one level deep, and a null listFiles result for a
                        // folder throws in the loop above.
                        val rootView: RootViewInfo? = AppUtils.readRootView(
                            dumpEntry.absolutePath, dumper.options.mode
                        )
                        // When readRootView returns null, the file is silently left out of the
                        // capture list.
                        if (rootView != null) {
                            // The relative name keeps the folder part, so joining getFolder() and
                            // getFileName() later points back to this raw data file.
                            val captureFileInfo = CaptureFileInfo(
                                fileEntry.name + "/" + dumpEntry.name,
                                rootView.toString(),
                                captureFolder.absolutePath
                            )
                            Log.d(dumper.TAG, "Get capture file info : " + captureFileInfo.toString())
                            captureFiles.add(captureFileInfo)
                        }
                    }
                } else {
                    val rootView: RootViewInfo? =
                        AppUtils.readRootView(fileEntry.absolutePath, dumper.options.mode)
                    if (rootView != null) {
                        val captureFileInfo = CaptureFileInfo(
                            fileEntry.name,
                            rootView.toString(),
                            captureFolder.absolutePath
                        )
                        Log.d(dumper.TAG, "Get capture file info : " + captureFileInfo.toString())
                        captureFiles.add(captureFileInfo)
                    }
                }
            }
        }

        // f) 捕获预览截图文件
        if (captureFiles.isEmpty()) {
            Log.d(dumper.TAG, "No view need to capture !")
            // 跳出
            result = false
        } else {
            for (fileInfo in captureFiles) {
                val captureFile = File(
                    fileInfo.getFolder() + "/" + fileInfo.getFileName() + ".png"
                )
                if (!captureFile.parentFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    captureFile.parentFile.mkdirs()
                    //noinspection ResultOfMethodCallIgnored
                    captureFile.createNewFile()
                } else {
                    if (!captureFile.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        captureFile.createNewFile()
                    }
                }

                // a) 系统调用
                val captureFileOutputStream = FileOutputStream(captureFile)
                // The view capture is requested by file name and type, and its output goes
                // straight into the PNG file.
                val captureArgs = arrayOf(
                    "dump-view-capture", fileInfo.getFileName(),
                    fileInfo.getType()
                )
                var captureResult: Boolean
                try {
                    AppUtils.dispatchShellCommand(
                        dumper.binder,
                        FileDescriptor.`in`,
                        captureFileOutputStream.fd,
                        FileDescriptor.err,
                        captureArgs,
                        dumper
                    )
                    captureResult = true
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    captureResult = false
                } finally {
                    // The stream is closed on both paths, so a failed capture leaves only an empty
                    // PNG behind.
                    captureFileOutputStream.close()
                }

                // 截图失败则跳过
                if (!captureResult) {
                    // A failed view capture skips only this entry; result turns true only when a
                    // .li file is written.
                    continue
                }

                // b) 合并文件 FileInputStream FileOutputStream
                val rawDataFilePath =
                    fileInfo.getFolder() + "/" + fileInfo.getFileName()
                val capturePngFilePath = captureFile.absolutePath
                val layoutFolderPath =
                    dumper.layoutFolder.absolutePath
                val dumpFileName = fileInfo.getFileName()
                val options = dumper.options
                // The .li file keeps the relative name, so entries from a subfolder land in a
                // matching subfolder of the layout folder.
                val dumpFile = File("$layoutFolderPath/$dumpFileName.li")
                if (!dumpFile.parentFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    dumpFile.parentFile.mkdirs()
                    //noinspection ResultOfMethodCallIgnored
                    dumpFile.createNewFile()
                } else if (!Pattern.compile(".*[/\\:*?<>|]+.*")
                        .matcher(dumpFileName).matches()
                ) {
                    if (!dumpFile.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        dumpFile.createNewFile()
                    }
                }

                // c) 将dump文件 数据信息写入
                var output: FileOutputStream? = null
                var written = false
                Log.d(LayoutDataWriter.TAG, "Preparing to generate " + dumpFile.absolutePath)
                val viewDataFile = File(rawDataFilePath)
                // A missing or empty raw data file skips this entry without writing a .li file.
                if (!viewDataFile.exists() || viewDataFile.length().toInt() == 0) {
                    Log.e(
                        LayoutDataWriter.TAG,
                        "View data file not exists : $rawDataFilePath"
                    )
                    continue
                }
                val viewCapturePngFile = File(capturePngFilePath)
                // The PNG written by the view capture must be non-empty too, or the entry is
                // skipped.
                if (!viewCapturePngFile.exists() || viewCapturePngFile.length().toInt() == 0) {
                    Log.e(
                        LayoutDataWriter.TAG,
                        "View capture png file not exists : $capturePngFilePath"
                    )
                    continue
                }
                try {
                    output = FileOutputStream(dumpFile)
                    // The .li layout is: ObjectOutputStream header, options as UTF, then an int
                    // length and raw bytes for the view data, then an int length and the PNG
                    // bytes; readers must follow this order.
                    val oos = ObjectOutputStream(output)

                    // 选项信息
                    oos.writeUTF(options.toString())

                    // 文件数据流
                    oos.writeInt(viewDataFile.length().toInt())
                    // If a copy returns false, the partial file is deleted below.
                    if (LayoutDataWriter.writeFile(viewDataFile, oos)) {
                        // png图片
                        oos.writeInt(viewCapturePngFile.length().toInt())
                        // written is set only after both payloads are copied, so the finally block
                        // deletes any .li missing either part.
                        if (LayoutDataWriter.writeFile(viewCapturePngFile, oos)) {
                            oos.flush()
                            Log.d(
                                LayoutDataWriter.TAG,
                                "Generate " + dumpFile.absolutePath + " success !!!"
                            )
                            written = true
                            result = true
                        }
                    }
                } catch (e: FileNotFoundException) {
                    // Only FileNotFoundException is caught; any other IOException leaves
                    // captureLayout after the finally block has closed the stream and deleted the
                    // partial file.
                    e.printStackTrace()
                } finally {
                    if (output != null) {
                        output.close()
                    }
                    if (!written) {
                        dumpFile.delete()
                    }
                }
            }
        }

        // g) 最后删除文件夹
        if (!result) {
            Log.d(dumper.TAG, "Do view capture failed !")


            // 删除文件夹
            if (cacheFile.exists()) {
                cacheFile.deleteRecursively()
            }
        } else {
            Log.d(dumper.TAG, "Capture layout file success")
        }
    }

    companion object {
        // 日志
        private val TAG = LayoutCapture::class.simpleName

        // dump服务
        @JvmStatic
        @Throws(IOException::class)
        fun dumpService(service: IBinder, file: File, arg: String) {
            // The binder writes its dump straight into the file's descriptor with arg as the only
            // argument. IOException and RemoteException are only printed, so callers cannot tell a
            // failed dump from a good one. Only close() in finally can still throw.
            var os: FileOutputStream? = null
            try {
                os = FileOutputStream(file)
                service.dump(
                    os.fd,
                    arrayOf(arg)
                )
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: RemoteException) {
                e.printStackTrace()
            } finally {
                os?.close()
            }
        }
    }
}
